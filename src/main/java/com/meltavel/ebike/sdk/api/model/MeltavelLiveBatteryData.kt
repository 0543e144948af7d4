package com.meltavel.ebike.sdk.api.model

/**
 * Charge level comes in two units: batteryLevelRelative in 10% steps, e.g. 70, and
 * batteryLevelAbsolute in watt hours for finer readings.
 */
interface MeltavelLiveBatteryData {
    /**
     * Represents the battery relative charge level as a percentage (from 0 to 100), in 10% increments.
     */
    @Suppress("unused")
    val batteryLevelRelative: Int

    /**
     * Represents the battery absolute charge level in watt hours.
     */
    val batteryLevelAbsolute: Int

    /**
     * Represents the charging status of the battery. It is set to true only if the battery is physically connected to a charger and an
     * energy transfer is currently taking place.
     */
    val isCharging: Boolean

    /**
     * Represents the actual current flow in Ampere through the battery.
     * Positive values indicate battery discharge while negative values indicate battery charge.
     * This value may be smoothed.
     */
    val actualCurrent: Double

    /**
     * Represents the actual voltage on the battery.
     * This value may be smoothed.
     */
    @Suppress("unused")
    val actualVoltage: Double

    /**
     * Represents the current battery temperature.
     */
    val temperature: Int
}
