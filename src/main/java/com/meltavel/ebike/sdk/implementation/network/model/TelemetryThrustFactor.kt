/*
 * Pairs a nullable profile with a nullable thrust factor; either may be null independently.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryThrustFactor(
    val profile: Int?,
    val thrustFactor: Int?
)
