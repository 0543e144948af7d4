/*
 * Adapts the bike's battery record to the SDK's battery interface: missing backend values become
 * empty strings, while installed firmware passes through as nullable.
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.BatteryData

/**
 * Battery data read from the bike; the remote fields come from the backend.
 */
data class BatteryInfo(
    val wh: Int,
    val firmwareVersion: String?,
    val remoteFirmwareVersion: String?,
    override val serialNumber: String,
    val remoteSerialNumber: String?,
    override val stateOfHealth: Int,
    override val loadCycles: Int,
    val availableCapacityInKWH: Double
) : BatteryData {
    override val installedFirmwareVersion get() = firmwareVersion
    override val serviceToolFirmwareVersion get() = remoteFirmwareVersion ?: ""
    override val serviceToolSerialNumber get() = remoteSerialNumber ?: ""
    /**
     * The full charge capacity is wh as a Double, so 500 becomes 500.0; availableCapacityInKWH
     * stays separate.
     */
    override val fullChargeCapacity get() = wh.toDouble()
}
