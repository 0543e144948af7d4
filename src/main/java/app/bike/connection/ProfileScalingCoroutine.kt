package app.bike.connection

import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Success

/**
 * Internal
 * Co-routine run after the support profile scaling was set: updates the
 * static bike data, logs the success and notifies the completion callback.
 */
internal suspend fun profileScalingCoroutine(
    parent: ScalingRequest
) {
    // Refreshes static data so later reads reflect the new scaling.
    val result = parent.outer.bikeInformationManager.updateStaticData()
    // A failed refresh is not logged here; completion is still signalled.
    if (result is Success) {
        "Successful setting of the bike support profile scaling to ${parent.scaling}."
            .also {
                val tag = CoroutineScope::class.java.simpleName
                if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                    MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, it, null)
                }
            }
    }
    // onComplete always runs on the main dispatcher with null, whether or not the refresh
    // succeeded.
    withContext(parent.outer.dispatchers.main) { parent.onComplete(null) }
}
