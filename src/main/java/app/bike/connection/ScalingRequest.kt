package app.bike.connection

import com.meltavel.ebike.sdk.api.ControlError

/**
 * A support profile scaling the bike accepted, for [profileScalingCoroutine].
 */
internal class ScalingRequest(
    val outer: BikeControlImpl,
    val scaling: Int,
    val onComplete: (ControlError?) -> Unit,
)
