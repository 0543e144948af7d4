package app.bike.connection

import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile

/**
 * A thrust factor the bike accepted for a profile, for [thrustFactorCoroutine].
 */
internal class ThrustRequest(
    val outer: BikeControlImpl,
    val profile: SupportProfile,
    val thrustFactor: Int,
    val onComplete: (ControlError?) -> Unit,
)
