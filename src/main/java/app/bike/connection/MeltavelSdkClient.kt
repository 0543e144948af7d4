/*
 * Singleton BikeProvider that holds the Android context, the backend, the current bike session and
 * a main-thread scope. It also builds what a connection needs: HTTP interceptors, the base URL, a
 * BMP messenger over BLE, the BLE connection and the JSON mapper. context and backend are
 * lateinit, so they must be set before filesDir or baseUrl is first read. Lazy values are computed
 * once on first read and then reused.
 */
package app.bike.connection

import android.content.Context
import app.ebike.bmp.BleConnection
import app.ebike.bmp.BleConnectionImpl
import app.ebike.bmp.session.BikeMessenger
import app.ebike.bmp.session.BmpClient
import app.ebike.bmp.session.PacketBuffer
import app.bike.connection.model.BikeConnection
import app.ble.api.BleDevice
import com.meltavel.ebike.sdk.api.Backend
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.interceptor.gzip.GzipInterceptor
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.logging.HttpLoggingInterceptor

object MeltavelSdkClient : BikeProvider {
    override lateinit var context: Context
    lateinit var backend: Backend
    override var session: BikeConnection? = null

    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so a failing child does not
     * cancel its siblings.
     */
    override val scope: CoroutineScope = MainScope()

    /**
     * The first read throws UninitializedPropertyAccessException if context has not been set yet.
     */
    override val filesDir: File by lazy { context.filesDir }

    override val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            val tag = HttpLoggingInterceptor::class.java.simpleName
            // A message is forwarded only when external default logging is on and the SDK log
            // level's ordinaryValue is at or below DEBUG's. With no logger set, the safe call
            // drops the message.
            if (logExternalDefault &&
                MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue
            ) {
                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, tag, message, null)
            }
        }
    }).apply {
        // BODY logs headers and bodies of both requests and responses, while the Authorization
        // header value is redacted.
        level = HttpLoggingInterceptor.Level.BODY
        redactHeader("Authorization")
    }

    override val gzipInterceptor: GzipInterceptor by lazy { GzipInterceptor() }

    override val baseUrl: HttpUrl by lazy {
        // The !! throws NullPointerException if the backend's base URL does not parse as an HTTP
        // or HTTPS URL. Because the value is lazy, the failure shows up on first use.
        backend.baseUrl.toHttpUrlOrNull()!!
    }

    val sharedState: SharedState by lazy {

        SharedState()
    }

    override suspend fun loadData(
        bleConnection: BleConnection,
        scope: CoroutineScope,
    ): BikeMessenger {
        // Each call builds a new client with its own PacketBuffer and DefaultDispatchers.
        return BmpClient.create(
            connection = bleConnection,
            scope = scope,
            packetBuffer = PacketBuffer(),
            dispatchers = DefaultDispatchers(),
        )
    }

    override fun createBikeRepository(
        selectedDevice: BleDevice,
    ): BleConnection = BleConnectionImpl(selectedDevice)

    // A new mapper on every call, dates in ISO 8601 with milliseconds and zone offset
    override fun createObjectMapper(): ObjectMapper = jacksonObjectMapper().apply {
        // Z writes the zone offset without a colon, as in +0100. Locale.US keeps the output
        // independent of the device locale.
        dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
    }
}
