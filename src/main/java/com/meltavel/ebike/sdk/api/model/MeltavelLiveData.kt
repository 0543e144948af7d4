package com.meltavel.ebike.sdk.api.model

/**
 * One snapshot per callback, grouping HMI, battery and drive readings taken together;
 * driveUnitPower follows from current times voltage, e.g. 2.0 A at 36.0 V gives 72.0 W.
 */
interface MeltavelLiveData {
    /**
     * Provides information about the current support scaling of the drive in percentages.
     */
    @Suppress("unused")
    val hmiData: MeltavelLiveHMIData

    /**
     * Provides LIVE information about the battery of the bike.
     * These register are actively updated.
     */
    @Suppress("unused")
    val batteryData: MeltavelLiveBatteryData

    /**
     * Provides LIVE information about a current bike ride.
     * These register are actively updated.
     */
    @Suppress("unused")
    val driveUnitData: MeltavelLiveDriveUnitData

    /**
     * The information is calculated based on [MeltavelLiveBatteryData.actualCurrent] and [MeltavelLiveBatteryData.actualVoltage]
     * Positive values indicate drive discharge while negative values indicate recuperation by the drive.
     */
    val driveUnitPower: Double
}
