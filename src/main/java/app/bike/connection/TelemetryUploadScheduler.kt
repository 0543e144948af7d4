/*
 * Runs diagnostics through the owner as soon as run starts, then again after each one-minute
 * pause, for as long as the scope is active. Each result either schedules or cancels a telemetry
 * upload through the owner's upload job scheduler.
 */
package app.bike.connection

import app.bike.connection.model.BikeConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

internal class TelemetryUploadScheduler(
    private val owner: BikeInformationManagerImpl,
    private val bikeSession: BikeConnection,
) {
    // Every minute: schedule a telemetry upload job on failure, cancel it on success
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            when (val telemetryData = owner.diagnosticService.runDiagnostics()) {
                is Failure -> {
                    // With no API key configured, a failure schedules nothing. The upload uses the
                    // data of the bikeSession given at construction, not a later provider session,
                    // plus a freshly fetched authentication token.
                    owner.config.apiKey?.let { apiKey ->
                        with(owner.uploadJobScheduler) {
                            scheduleTelemetryDataUpload(
                                apiKey,
                                bikeSession.data,
                                owner.bikeInfoService.authenticationToken()
                            )
                        }
                    }
                }
                is Success -> {
                    with(owner.uploadJobScheduler) {
                        // Cancels on every success, whether or not an upload had been scheduled.
                        cancelTelemetryDataUpload()
                    }
                }
            }
            delay(60 * 1000L)
        }
    }
}
