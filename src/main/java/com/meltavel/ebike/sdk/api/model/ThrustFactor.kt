package com.meltavel.ebike.sdk.api.model

import com.meltavel.ebike.sdk.api.SupportProfile

/**
 * thrustFactor is in permille in steps of 10, e.g. 1500 means 1.5 times the default torque; any
 * field may be null when not reported.
 */
interface ThrustFactor {

    /**
     * Represents the actual supportProfile.
     */
    @Suppress("unused")
    val profile: SupportProfile?

    /**
     *  It represents a value between 0‰ and 9000‰ in the step of 10‰ and represents the ratio of the motor torque to the (default) torque depending on the support mode measured in permille.
     */
    @Suppress("unused")
    val thrustFactor: Int?

    /**
     *  It represents the default value of the thrust factor for the support modes.
     */
    @Suppress("unused")
    val defaultValue: Int?
}
