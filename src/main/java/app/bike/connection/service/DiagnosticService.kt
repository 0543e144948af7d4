/*
 * Buffers reported records in memory and sends them, together with any saved from a failed run, in
 * one gzip POST. runDiagnostics drains the buffer before sending, so records reported during a
 * send wait for the next run. A failed send writes the whole combined batch to the file, and a
 * successful one removes the file.
 */
package app.bike.connection.service

import app.bike.connection.BikeProvider
import app.bike.connection.MeltavelSdkClient
import app.bike.connection.core.impl.upload.model.UploadSettings
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryData
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecord
import com.meltavel.ebike.sdk.interceptor.gzip.withGzip
import java.io.File
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Collects telemetry records and uploads them; the backend answers with the texts of the bike's
 * errors ([diagnostics]). Records whose upload failed are kept in a file for the upload job.
 */
internal class DiagnosticService(
    private val config: Config,
    private val uploadSettings: UploadSettings? = null,
    private val provider: BikeProvider = MeltavelSdkClient
) {
    private val backend = BackendClient(provider)
    private val records = mutableListOf<TelemetryDataRecord>()
    /**
     * A getter, so the file is resolved from filesDir anew on each use.
     */
    private val pendingFile get() = File(provider.filesDir, "meltavel-telemetry.json")

    /**
     * Volatile so a value set by the uploading coroutine is seen on other threads; it keeps its
     * last value when an answer has no body.
     */
    @Volatile
    var diagnostics: DiagnosticData? = null
        private set

    fun report(record: TelemetryDataRecord) {
        synchronized(records) { records.add(record) }
    }

    suspend fun runDiagnostics(): Either<Throwable, Unit> {
        val mapper = provider.createObjectMapper()
        // Copying and clearing happen under one lock, so a record reported meanwhile lands in
        // either this batch or the next one, not in neither.
        val batch = synchronized(records) { records.toList().also { records.clear() } }
        // A file that can't be read counts as no pending records instead of failing the run.
        val pending = pendingFile.takeIf { it.exists() }?.let { runCatching { mapper.readValue(it, TelemetryData::class.java).records }.getOrNull() }
        // Pending records come first, so 3 saved and 2 new ones are sent as 5 in that order; with
        // none at all, nothing is sent.
        val telemetry = TelemetryData(pending.orEmpty() + batch)
        if (telemetry.records.isEmpty()) return Success(Unit)
        val settings = uploadSettings?.telemetryData
        // The key and token from UploadSettings take over when given, with the token sent as type
        // then value; otherwise config.apiKey goes out with no Authorization header.
        val request = backend.request("telemetry", settings?.apiKey ?: config.apiKey)
            .apply { settings?.token?.let { header("Authorization", "${it.tokenType} ${it.accessToken}") } }
            .withGzip()
            .post(mapper.writeValueAsBytes(telemetry).toRequestBody("application/json".toMediaType()))
            .build()
        return when (val result = backend.execute(request, DiagnosticData::class.java)) {
            is Failure -> {
                // The file is overwritten with the pending plus new records, so nothing drained in
                // this run is dropped.
                pendingFile.writeBytes(mapper.writeValueAsBytes(telemetry))
                Failure(result.failure)
            }
            is Success -> {
                pendingFile.delete()
                result.success?.let { diagnostics = it }
                Success(Unit)
            }
        }
    }
}
