/*
 * Maps HMI fields to the SDK interface the same way the battery record does: installed firmware
 * passes through as nullable, and missing backend values become empty strings.
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.HMIData

/**
 * HMI data read from the bike; the remote fields come from the backend.
 */
data class HmiInfo(
    val firmwareVersion: String?,
    val remoteFirmwareVersion: String?,
    override val serialNumber: String,
    val remoteSerialNumber: String?
) : HMIData {
    override val installedFirmwareVersion get() = firmwareVersion
    override val serviceToolFirmwareVersion get() = remoteFirmwareVersion ?: ""
    override val serviceToolSerialNumber get() = remoteSerialNumber ?: ""
}
