package com.meltavel.ebike.sdk.api.model

/**
 * Both scaling values stay within 50 to 100, the same range BikeControlManager accepts when
 * setting them, so out-of-range writes are reported through ControlError.
 */
interface MeltavelLiveHMIData {

    /**
     * The currently set scaling percentage in the currently selected drive mode.
     * It is a value between 50-100 percent in increments of 1 percent.
     */
    val currentScaling: Int

    /**
     * The currently set scaling percentage for Fitness profile.
     * It is a value between 50-100 percent in increments of 1 percent.
     */
    @Suppress("unused")
    val supportProfileScale: Int

    /**
     * Represents the Trip distance since last reset in km.
     * Increments when the distance traveled is equal to or beyond 100m.
     */
    @Suppress("unused")
    val tripDistance: Double
}
