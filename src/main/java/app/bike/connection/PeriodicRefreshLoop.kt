/*
 * Calls the owner's updateStaticData once an hour while the scope stays active, waiting a full
 * hour before the first call.
 */
package app.bike.connection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class PeriodicRefreshLoop(
    private val owner: BikeInformationManagerImpl,
) {
    suspend fun run(scope: CoroutineScope) {
        @Suppress("ControlFlowWithEmptyBody")
        while (scope.isActive && delayRefreshSequence()) {
        }
    }

    private suspend fun delayRefreshSequence(): Boolean {
        // If the calling coroutine is cancelled, delay throws and run ends.
        delay(60 * 60 * 1000L)
        owner.updateStaticData()
        return true
    }
}
