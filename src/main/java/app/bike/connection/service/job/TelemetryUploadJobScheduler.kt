/*
 * Hands the upload to Android's JobScheduler: the key, bike and optional token are flattened into
 * a PersistableBundle that the job service reads back. The fixed id lets a later schedule replace
 * a pending job and lets cancel remove it.
 */
package app.bike.connection.service.job

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import app.bike.connection.model.BikeData
import com.meltavel.ebike.sdk.implementation.network.job.TelemetryDataUploadJobService
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken

/**
 * Schedules the telemetry upload job ([TelemetryDataUploadJobService]) to run once a network is
 * available; the extras carry what the job reads.
 */
internal class TelemetryUploadJobScheduler(private val context: Context) {
    private val scheduler get() = context.getSystemService(JobScheduler::class.java)!!

    fun scheduleTelemetryDataUpload(apiKey: String, bikeData: BikeData, token: AuthenticationToken?) {
        val extras = PersistableBundle().apply {
            putString("apiKey", apiKey)
            putString("bikeId", bikeData.bikeId)
            // The drive unit's serial, not the battery's or the HMI's, is sent as the bike serial.
            putString("bike_serial", bikeData.driveUnit.serialNumber)
            // Without a token none of these keys are set, so the job finds them absent.
            token?.let {
                putString("accessToken", it.accessToken)
                putString("type", it.tokenType)
                putLong("expiresIn", it.expiresIn)
                putString("refreshToken", it.refreshToken)
                putString("scope", it.scope)
                // The expiry is stored as epoch milliseconds because a bundle can't hold a Date.
                putLong("expirationDate", it.expirationDate.time)
            }
        }
        scheduler.schedule(
            JobInfo.Builder(JOB_ID, ComponentName(context, TelemetryDataUploadJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build()
        )
    }

    fun cancelTelemetryDataUpload() = scheduler.cancel(JOB_ID)

    private companion object {
        const val JOB_ID = 0x6d656c
    }
}
