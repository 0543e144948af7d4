/*
 * Fetches per-bike data from the backend and caches one access token. Every call sends
 * config.apiKey; the fetches report errors as Failure values, while authenticationToken returns
 * null instead.
 */
package app.bike.connection.service

import app.bike.connection.BikeProvider
import app.bike.connection.MeltavelSdkClient
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
import com.meltavel.ebike.sdk.implementation.network.model.BikeInformation
import com.meltavel.ebike.sdk.implementation.network.model.FirmwareUpdate
import net.grandcentrix.either.Either
import net.grandcentrix.either.Success
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Bike information, firmware-update availability and the access token, from the backend.
 */
internal class BikeInfoService(
    private val config: Config,
    provider: BikeProvider = MeltavelSdkClient
) {
    private val backend = BackendClient(provider)
    /**
     * Replaced on each refresh, and set to null when a refresh fails.
     */
    private var token: AuthenticationToken? = null

    /**
     * A 404 becomes BikeNotFoundException naming the bike, and any other failing code an
     * IOException with that code, so a 500 gives "HTTP 500".
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getBikeInfo(bikeId: String): Either<Throwable, BikeInformation> = backend.execute(
        backend.request("bikes/$bikeId", config.apiKey).build(),
        BikeInformation::class.java
    ) { if (it == 404) BikeNotFoundException(bikeId) else java.io.IOException("HTTP $it") } as Either<Throwable, BikeInformation>

    /**
     * No onError is passed, so every failing code gets the default IOException.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getFirmwareUpdate(bikeId: String, driveUnitSerialNumber: String): Either<Throwable, FirmwareUpdate> =
        backend.execute(
            backend.request("bikes/$bikeId/firmware-update?driveUnitSerialNumber=$driveUnitSerialNumber", config.apiKey).build(),
            FirmwareUpdate::class.java
        ) as Either<Throwable, FirmwareUpdate>

    /**
     * The access token for uploads: the one held while it is not expired, else a new one; null
     * when the backend gives none.
     */
    suspend fun authenticationToken(): AuthenticationToken? {
        // A held token that isn't expired is returned here without a network call.
        token?.takeUnless { it.isExpired }?.let { return it }
        // The token request is a POST with an empty body that carries only the key header.
        val result = backend.execute(
            backend.request("oauth/token", config.apiKey).post(ByteArray(0).toRequestBody()).build(),
            AuthenticationToken::class.java
        )
        // A failure clears the held token, so the next call asks again.
        token = (result as? Success)?.success
        return token
    }
}
