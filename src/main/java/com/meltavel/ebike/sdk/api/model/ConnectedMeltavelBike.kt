package com.meltavel.ebike.sdk.api.model

/**
 * Available only after connect; the descriptive strings are nullable and must be handled as
 * absent, while the three component blocks are always present for version tracking.
 */
interface ConnectedMeltavelBike : MeltavelBike {
    /**
     * Represents the bike production date.
     */
    @Suppress("unused")
    val productionDate: String?

    /**
     * Represents the bike frame number.
     */
    @Suppress("unused")
    val frameNumber: String?

    /**
     * Represents the bike brand name.
     */
    @Suppress("unused")
    val brandName: String?

    /**
     * Represents the Url of the bike brand logo.
     */
    @Suppress("unused")
    val brandImageUrl: String?

    /**
     * Represents the marketing name of the bike.
     */
    @Suppress("unused")
    val modelName: String?

    /**
     * Represents the Url of the bike model image.
     */
    @Suppress("unused")
    val modelImageUrl: String?

    /**
     * Represents the name of the bicycle manufacturer.
     */
    @Suppress("unused")
    val oemName: String?

    /**
     * Represents all BLE bike component software versions and serial numbers. Mandatory for tracking which component version is currently installed.
     */
    @Suppress("unused")
    val hmiData: HMIData

    /**
     * Represents all BLE drive unit software versions and serial numbers. Mandatory for tracking which component version is currently installed.
     */
    @Suppress("unused")
    val driveUnitData: DriveUnitData

    /**
     * Represents the BLE bike component battery software versions and serial numbers. Mandatory for tracking which component version is currently installed.
     */
    @Suppress("unused")
    val batteryData: BatteryData
}
