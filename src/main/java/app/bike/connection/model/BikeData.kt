/*
 * Exposes the three component records to the SDK interface unchanged, while the backend fields
 * default to null, so the record can be built from the bike id and component records alone.
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike

/**
 * The bike's static data: read from the bike (drive unit, battery, HMI) and fetched from the
 * backend (names, dates, images).
 */
data class BikeData(
    override val bikeId: String,
    val driveUnit: DriveUnitInfo,
    val battery: BatteryInfo,
    val hmi: HmiInfo,
    override val oemName: String? = null,
    override val productionDate: String? = null,
    override val frameNumber: String? = null,
    override val modelName: String? = null,
    override val modelImageUrl: String? = null,
    override val brandName: String? = null,
    override val brandImageUrl: String? = null,
) : ConnectedMeltavelBike {
    /**
     * These getters hand out the same objects as the typed fields, just under the interface types.
     */
    override val driveUnitData get() = driveUnit
    override val batteryData get() = battery
    override val hmiData get() = hmi
}
