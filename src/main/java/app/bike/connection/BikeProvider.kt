/*
 * Declares what the SDK takes from its host: the Android context and files directory, the
 * interceptors and base URL that backend calls are built from, a factory for a chosen device's BLE
 * connection, the suspending step that turns it into a messenger, and the JSON mapper.
 */
package app.bike.connection

import android.content.Context
import app.ble.api.BleDevice
import app.ebike.bmp.BleConnection
import app.ebike.bmp.session.BikeMessenger
import com.fasterxml.jackson.databind.ObjectMapper
import com.meltavel.ebike.sdk.interceptor.gzip.GzipInterceptor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.logging.HttpLoggingInterceptor

/**
 * What the SDK's parts get from the client: the Android context, the current session, the BLE
 * messenger for a connection and the backend's HTTP setup.
 */
interface BikeProvider : BikeStateHolder {
    val context: Context
    val filesDir: File
    val loggingInterceptor: HttpLoggingInterceptor
    val gzipInterceptor: GzipInterceptor
    val baseUrl: HttpUrl

    suspend fun loadData(bleConnection: BleConnection, scope: CoroutineScope): BikeMessenger

    fun createBikeRepository(selectedDevice: BleDevice): BleConnection

    fun createObjectMapper(): ObjectMapper
}
