package com.meltavel.ebike.sdk.api.model

import com.meltavel.ebike.sdk.api.SupportProfile

/**
 * Speed, range and odometer are in km or km/h; odometer moves in 0.1 km steps, and supportProfile
 * is null when no profile can be matched.
 */
interface MeltavelLiveDriveUnitData {

    /**
     * Represents the current support mode of the drive.
     * In the frontend, this is shown in the driving symbol under the speed indication.
     */
    @Suppress("unused")
    val supportProfile: SupportProfile?

    /**
     * Represents the bike speed in km/h. Only filled if valid data is available.
     */
    @Suppress("unused")
    val bikeSpeed: Double

    /**
     * Represents the drive unit's estimated maximum range in km, based on the current trip distance, amount of available battery and chosen support mode.
     */
    @Suppress("unused")
    val estimatedRange: Double

    /**
     * Represents the drive's odometer reading in km. Increments when the distance traveled is equal to or beyond 100m.
     */
    @Suppress("unused")
    val odometer: Double

    /**
     * Represents the temperature of the motor. The next controlled power reduction is set to 80 °C and the switch-off temperature of the output stage takes place at 85 °C.
     * During the power switch-off, the drive unit is shut down at least until the temperature falls to 70 °C.
     */
    @Suppress("unused")
    val motorTemperature: Int

    /**
     * Represents the detected torque in Newton meters that the rider exerts on the pedals when pedaling forward.
     * Positive values indicate torque in forward direction while negative values indicate a current recuperation by the drive.
     */
    val pedalTorque: Double

    /**
     * Represents a rotational cadence in rotations per minute (RPM) describing treadle rotation speed set by the rider.
     */
    @Suppress("unused")
    val treadleCadence: Double

    /**
     * Represents the power with which the rider is pedaling.
     * Positive values indicate power in the forward direction while negative values indicate recuperation by the drive.
     */
    @Suppress("unused")
    val treadlePower: Int

    /**
     * Represents a boolean value indicating whether the drive is currently pushing the e-bike forward via "Pushing Help",
     * where the rider walks besides the bike and does not actively pedal.
     */
    val pushingHelp: Boolean

    /**
     * Indicates the current status of the bike's front light (on or off).
     */
    @Suppress("unused")
    val light: Boolean
}
