/*
 * Runs a telemetry upload as a scheduled Android job: onStartJob reads the bike identifiers and
 * optional token fields from the job extras, builds an UploadJob around a DiagnosticService, and
 * runs it in a coroutine. The coroutine scope is shared by both callbacks, so cancelling it in
 * onStopJob stops an upload still in flight. jobFinished reports the outcome, and its flag decides
 * whether the system retries.
 */
package com.meltavel.ebike.sdk.implementation.network.job

import android.app.job.JobParameters
import android.app.job.JobService
import app.bike.connection.DefaultDispatchers
import app.bike.connection.core.impl.upload.UploadJob
import app.bike.connection.core.impl.upload.UploadRequest
import app.bike.connection.core.impl.upload.model.TelemetryData
import app.bike.connection.core.impl.upload.model.UploadSettings
import app.bike.connection.service.DiagnosticService
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

class TelemetryDataUploadJobService : JobService(), CoroutineScope {
    /**
     * Delegates to the MainScope so that launch and cancel both act on the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    private val scope = MainScope()
    private val dispatchers = DefaultDispatchers()

    override fun onStartJob(params: JobParameters?): Boolean {
        val apiKey = params?.extras?.getString("apiKey")
        val bikeId = params?.extras?.getString("bikeId")
        val serialNumber = params?.extras?.getString("bike_serial")
        val accessToken = params?.extras?.getString("accessToken")
        val type = params?.extras?.getString("type")
        // getLong returns 0 for a missing key, so this value and expirationDate are null only when
        // the extras bundle itself is null.
        val expiresIn = params?.extras?.getLong("expiresIn")
        val refreshToken = params?.extras?.getString("refreshToken")
        val tokenScope = params?.extras?.getString("scope")
        val expirationDate = params?.extras?.getLong("expirationDate")
        // All token fields must be present to build a token; otherwise the upload goes ahead
        // without one.
        val authenticationToken =
            if (accessToken != null && expiresIn != null && type != null && refreshToken != null &&
                tokenScope != null && expirationDate != null
            ) {
                AuthenticationToken(
                    accessToken,
                    type,
                    expiresIn,
                    refreshToken,
                    tokenScope,
                    Date(expirationDate)
                )
            } else {
                null
            }
        // Only these three values are required; a null authenticationToken still lets the upload
        // run.
        if (apiKey != null && bikeId != null && serialNumber != null) {
            val uploadRequest: UploadRequest = UploadJob(
                DiagnosticService(
                    Config(),
                    uploadSettings = UploadSettings(
                        TelemetryData(apiKey, bikeId, serialNumber, authenticationToken)
                    )
                )
            )
            launch(dispatchers.io) {
                // A failed upload asks the system to reschedule the job
                when (uploadRequest.upload()) {
                    is Failure -> jobFinished(params, true)
                    is Success -> jobFinished(params, false)
                }
            }
        } else {
            if (logExternalDefault) {
                MeltavelSdkLog.logger?.log(
                    MeltavelSdkLog.LogLevel.ERROR,
                    TelemetryDataUploadJobService::class.java.simpleName,
                    "Can't upload LiveData no access token provided!",
                    null
                )
            }
            // Missing identifiers end the job without a retry, since retrying would read the same
            // extras.
            jobFinished(params, false)
        }

        // Returning true keeps the job running until jobFinished is called, either from the
        // coroutine or from the branch above.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Cancelling the scope stops the upload coroutine before it can call jobFinished;
        // returning true asks the system to reschedule.
        cancel("The system has determined that you must stop execution of the TelemetryDataUploadJobService")
        return true
    }
}
