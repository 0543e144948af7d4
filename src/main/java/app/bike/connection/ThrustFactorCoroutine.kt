package app.bike.connection

import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Success

/**
 * Internal
 * Co-routine run after the thrust factor of a profile was set: updates the
 * static bike data, logs the success and notifies the completion callback.
 */
internal suspend fun thrustFactorCoroutine(
    parent: ThrustRequest
) {
    // Refreshes static data so later reads reflect the new thrust factor.
    val result = parent.outer.bikeInformationManager.updateStaticData()
    // Only a successful refresh is logged; failures fall through silently to completion.
    if (result is Success) {
        "Successful setting of the bike thrustFactor to ${parent.thrustFactor} for profile ${parent.profile}."
            .also {
                val tag = CoroutineScope::class.java.simpleName
                if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                    MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, it, null)
                }
            }
    }
    // onComplete always runs on the main dispatcher with null, regardless of the refresh result.
    withContext(parent.outer.dispatchers.main) { parent.onComplete(null) }
}
