/*
 * Gives a deferred upload a single suspend call; UploadJob runs runDiagnostics, which sends saved
 * and collected records and reports failure through the Either.
 */
package app.bike.connection.core.impl.upload

import app.bike.connection.service.DiagnosticService
import net.grandcentrix.either.Either

internal interface UploadRequest {
    suspend fun upload(): Either<Throwable, Unit>
}

/**
 * Uploads the telemetry records a failed upload left behind.
 */
internal class UploadJob(private val diagnosticService: DiagnosticService) : UploadRequest {
    override suspend fun upload() = diagnosticService.runDiagnostics()
}
