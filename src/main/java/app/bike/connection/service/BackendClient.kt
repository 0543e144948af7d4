/*
 * Builds and runs backend HTTP requests: request resolves a path against the base URL and adds the
 * key header, and execute runs a built request on the IO dispatcher and turns the answer into an
 * Either.
 */
package app.bike.connection.service

import app.bike.connection.BikeProvider
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * HTTP calls to the backend at the provider's base URL, carrying the SDK API key; JSON answers are
 * read with the provider's object mapper.
 */
internal class BackendClient(private val provider: BikeProvider) {
    /**
     * Built on first use and then reused for every call of this instance, with logging placed
     * before gzip in the interceptor chain.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor(provider.loggingInterceptor)
            .addInterceptor(provider.gzipInterceptor)
            .build()
    }

    /**
     * When resolve gives null for the path, the !! throws here, at build time, outside execute's
     * catch.
     */
    fun request(path: String, apiKey: String?): Request.Builder = Request.Builder()
        .url(provider.baseUrl.resolve(path)!!)
        .apply { apiKey?.let { header("x-api-key", it) } }

    /**
     * Runs the request; a non-2xx answer fails with [onError] of its code, and a body is read as
     * [type] unless that is null.
     */
    suspend fun <T> execute(
        request: Request,
        type: Class<T>?,
        onError: (Int) -> Throwable = { IOException("HTTP $it") }
    ): Either<Throwable, T?> = withContext(Dispatchers.IO) {
        try {
            client.newCall(request).execute().use { response ->
                val body = response.body?.string()
                when {
                    !response.isSuccessful -> Failure(onError(response.code))
                    // A 2xx answer with no body, or an empty one, succeeds with null, as does any
                    // 2xx answer when type is null.
                    type == null || body.isNullOrEmpty() -> Success(null)
                    else -> Success(provider.createObjectMapper().readValue(body, type))
                }
            }
        } catch (e: Exception) {
            // Network failures, JSON errors and exceptions thrown by onError itself all come back
            // as Failure instead of being thrown.
            Failure(e)
        }
    }
}
