package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile

/**
 * Every setter reports through onResult, where null means the bike accepted the change and a
 * non-null ControlError carries the reason it did not; calls do not block for the answer.
 */
interface BikeControlManager {

    /**
     * Sets a new [SupportProfile] profile to the bike.
     * Updates the support profile to the given [SupportProfile].
     *
     * @param supportProfile The new support profile that should be set.
     * @param onResult A callback providing the [ControlError] that occurs if the update is not successful.
     */
    @Suppress("unused")
    fun setSupportProfile(supportProfile: SupportProfile, onResult: (ControlError?) -> Unit)

    /**
     * Changes the thrust factor for a specified [SupportProfile].
     *
     * @param supportProfile The [SupportProfile] for which to change the thrust factor.
     * @param thrustFactor The new thrust factor to be used.
     * @param onResult A callback providing the [ControlError] if the update fails.
     */
    @Suppress("unused")
    fun setThrustFactor(
        supportProfile: SupportProfile,
        thrustFactor: Int,
        onResult: (ControlError?) -> Unit
    )

    /**
     * Resets the trip distance.
     *
     * @param onResult A callback providing the [ControlError] that occurs if the reset is not successful.
     */
    @Suppress("unused")
    fun resetTripDistance(onResult: (ControlError?) -> Unit)

    /**
     * Changes the current scaling of the drive.
     *
     * Sets the scaling to the given value. Valid values are between 50 and 100.
     *
     * @param scaling The new scaling value. Must be between 50 and 100.
     * @param onResult A callback providing the [ControlError] that occurs if the value is not within 50 to 100.
     */
    @Suppress("unused")
    fun setCurrentScaling(scaling: Int, onResult: (ControlError?) -> Unit)

    /**
     * Sets the Fitness profile scaling in the UI.
     *
     * Sets the scaling to the given value. Valid values are between 50 and 100.
     *
     * @param scaling The new scaling value. Must be between 50 and 100.
     * @param onResult A callback providing the [ControlError] that occurs if the value is not within 50 to 100.
     */
    @Suppress("unused")
    fun setSupportProfileScale(scaling: Int, onResult: (ControlError?) -> Unit)
}
