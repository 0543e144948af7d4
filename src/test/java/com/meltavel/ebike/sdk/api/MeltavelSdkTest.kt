/*
 * Runs MeltavelSdk end to end, with Robolectric's Bluetooth shadows for the bike's GATT link and a
 * MockWebServer for the backend. connect() wires listeners, connects and adds a service with a
 * write and a notify characteristic. Every wait loop then idles the main looper and lets
 * answerBike read the latest write, parse the request and send back a protobuf response split into
 * 20-byte notifications. Tests wait on the values the listeners captured or on the requests the
 * fake bike recorded.
 */
package com.meltavel.ebike.sdk.api

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.os.Looper
import app.bike.connection.BikeInformationManagerImpl
import app.bike.connection.GattConstants
import app.bike.connection.MeltavelSdkClient
import app.bike.connection.model.ConnectableBikeImpl
import app.ebike.bmp.session.PacketBuffer
import com.google.protobuf.ByteString
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.model.BikeError
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import java.util.UUID
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK as the app uses it, with a bike stood in by Robolectric's Bluetooth shadows and a local backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeltavelSdkTest {
    private lateinit var sdk: MeltavelSdk
    private lateinit var gatt: BluetoothGatt
    /**
     * Built with the UUIDs from GattConstants, so the SDK finds its characteristics in the added
     * service.
     */
    private val write = BluetoothGattCharacteristic(GattConstants.WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
    private val notify = BluetoothGattCharacteristic(GattConstants.NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
    /**
     * Every request the fake bike has parsed, in the order received.
     */
    private val requests = mutableListOf<Meltavel.Request>()
    /**
     * Returned in each live data answer; a test sets it before waiting.
     */
    private var errorBytes = ByteString.EMPTY
    private var live: MeltavelLiveData? = null
    private var bike: ConnectedMeltavelBike? = null
    private var errors: List<BikeError>? = null

    /** The bike: answers each request written to it. */
    private fun answerBike() {
        // No new write since the last answer means nothing to do; clearing the value means each
        // write is answered once.
        val written = write.value ?: return
        write.value = null
        // The first two bytes of the write come before the encoded request and are skipped.
        val request = Meltavel.Request.parseFrom(written.copyOfRange(2, written.size))
        requests.add(request)
        // Echoing the request id lets the SDK match the response to its request.
        val response = Meltavel.Response.newBuilder().setId(request.id)
        when (request.payloadCase) {
            Meltavel.Request.PayloadCase.READ_STATIC_DATA -> response.setStaticData(Meltavel.StaticData.newBuilder()
                .setDriveUnitData(Meltavel.StaticData.DriveUnitData.newBuilder().setSerialNumber("DU-7").setWheelCircumference(2200))
                .setBatteryData(Meltavel.StaticData.BatteryData.newBuilder().setSerialNumber("BAT-7").setFullChargeCapacity(500))
                .setHmiData(Meltavel.StaticData.HmiData.newBuilder().setSerialNumber("HMI-7")))
            // The tests below read speed 2500 as 25.0 and profile 2 as TOUR.
            Meltavel.Request.PayloadCase.READ_LIVE_DATA -> response.setLiveData(Meltavel.LiveData.newBuilder()
                .setDriveUnitData(Meltavel.LiveData.DriveUnitData.newBuilder().setBikeSpeed(2500).setSupportProfile(2))
                .setErrorData(Meltavel.LiveData.ErrorData.newBuilder().setErrorBytes(errorBytes)))
            else -> response.setAck(Meltavel.Empty.getDefaultInstance())
        }
        // PacketBuffer frames the response as one byte sequence, which is cut into 20-byte
        // notifications, the last one shorter.
        PacketBuffer().split(response.build().toByteArray()).toList().chunked(20).forEach {
            notify.value = it.toByteArray()
            // Delivered through the callback the SDK registered on its GATT, as a real
            // notification would arrive.
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        }
    }

    /**
     * Polls up to 2000 rounds with 5 ms sleeps, about 10 seconds plus work; each round runs
     * main-looper tasks, answers pending writes, then returns the first non-null value.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            answerBike()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    @Before
    fun connect() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        sdk = MeltavelSdk(context)
        // Sent as the x-api-key header, as uploadsTelemetry checks.
        sdk.config.apiKey = "test-key"
        var connected: ConnectionEvent? = null
        sdk.connectionManager.registerConnectionEventListener { connected = it }
        sdk.bikeInformationManager.registerLiveDataListener { live = it }
        sdk.bikeInformationManager.registerBikeListener { bike = it }
        sdk.bikeErrorManager.registerErrorListener { errors = it }
        sdk.connectionManager.connect(ConnectableBikeImpl(BIKE, MAC, -60, false))
        shadowOf(Looper.getMainLooper()).idle()
        // The first GATT opened on the device with this MAC is the one connect() made.
        gatt = shadowOf(adapter.getRemoteDevice(MAC)).bluetoothGatts[0]
        val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(write)
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which a client
        // writes to enable notifications.
        notify.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0))
        service.addCharacteristic(notify)
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).allowCharacteristicNotification(notify)
        // Reports the link as connected; waitFor then drives the rest until the listener gets
        // Connected.
        shadowOf(gatt).notifyConnection(MAC)
        assertTrue(waitFor { connected } is ConnectionEvent.Connected)
    }

    @After
    fun end() {
        // Cancels the session's coroutines so none run into the next test.
        MeltavelSdkClient.session?.scope?.cancel()
    }

    @Test
    fun connectsAndReceivesLiveData() {
        assertEquals(25.0, waitFor { live }.driveUnitData.bikeSpeed, 0.001)
        assertEquals(SupportProfile.TOUR, live!!.driveUnitData.supportProfile)
    }

    @Test
    fun setsThrustFactor() {
        var result: Result<ControlError?>? = null
        sdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT, 160) { result = Result.success(it) }
        // A null ControlError means the bike accepted; the fake acks every write it does not
        // answer with data.
        assertNull(waitFor { result }.getOrThrow())
        val set = requests.first { it.hasWriteThrustfactor() }.writeThrustfactor
        assertEquals(Meltavel.SupportProfile.SPORT to 160, set.profile to set.thrustfactor)
    }

    @Test
    fun receivesBikeErrors() {
        // The bytes 0 and 17 come back as the single code "17".
        errorBytes = ByteString.copyFrom(byteArrayOf(0, 17))
        assertEquals(listOf("17"), waitFor { errors }.map { it.errorCode })
    }

    @Test
    fun fetchesBikeInfoFromBackend() {
        // Both values come from the mock backend's bike and firmware-update answers.
        assertEquals("Trekking 7", waitFor { bike }.modelName)
        assertEquals(true, bike!!.driveUnitData.firmwareUpdateIsAvailable)
    }

    @Test
    fun uploadsTelemetry() {
        waitFor { live }
        val diagnostics = (sdk.bikeInformationManager as BikeInformationManagerImpl).diagnosticService
        assertTrue(runBlocking { diagnostics.runDiagnostics() } is net.grandcentrix.either.Success)
        // takeRequest gives null after 5 s without a request, which ends the sequence and makes
        // first() throw.
        val upload = generateSequence { server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS) }.first { it.path == "/telemetry" }
        assertEquals("test-key", upload.getHeader("x-api-key"))
        // The body is gzip-compressed JSON naming this bike.
        assertTrue(GZIPInputStream(upload.body.inputStream()).reader().readText().contains("\"bikeId\":\"$BIKE\""))
    }

    private companion object {
        const val MAC = "00:11:22:33:44:55"
        const val BIKE = "MLT_123_12345678_12345"
        /**
         * Started once for all tests; the system property points the SDK's backend at it.
         */
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Query strings are dropped before matching; any other path, telemetry included,
                // gets an empty locales list.
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.path?.substringBefore('?')) {
                    "/bikes/$BIKE" -> """{"bikeId":"$BIKE","productionDate":"2024-03-01","oemName":"Meltavel",
                        "model":{"name":"Trekking 7"},"brand":{"name":"Meltavel"}}"""
                    "/bikes/$BIKE/firmware-update" -> """{"driveUnit":{"firmwareVersion":"2.0","firmwareUpdateAvailable":true}}"""
                    else -> """{"locales":[]}"""
                })
            }
            start()
            System.setProperty("meltavel.backend.url", url("/").toString())
        }
    }
}
