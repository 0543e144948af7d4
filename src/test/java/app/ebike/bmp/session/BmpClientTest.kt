/*
 * Robolectric test of BmpClient over a simulated GATT link. connect bonds a bike by MAC, gives its
 * shadow GATT a service with a write and a notify characteristic, reports the connection and
 * creates the client. await runs suspend code on the IO scope while it drains the main looper,
 * where the Bluetooth callbacks are posted. The tests check that a request failing by write error
 * or by timeout does not stop the next request from being sent and answered.
 */
package app.ebike.bmp.session

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.os.Looper
import app.ble.api.WriteFailedException
import app.bike.connection.DefaultDispatchers
import app.bike.connection.MeltavelSdkClient
import app.bike.connection.GattConstants.NOTIFY_CHARACTERISTIC_UUID
import app.bike.connection.GattConstants.WRITE_CHARACTERISTIC_UUID
import app.ebike.bmp.BleConnectionImpl
import ble.core.RetryConfig
import ble.factory.BleManagerFactory
import com.meltavel.ebike.bmpprotobuf.Meltavel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothGatt
import java.util.UUID

/** A bike's BLE link as Robolectric's Bluetooth shadows stand it in, with BmpClient on top. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BmpClientTest {

    private val scope = CoroutineScope(Dispatchers.IO)
    private lateinit var gatt: BluetoothGatt
    private lateinit var notify: BluetoothGattCharacteristic
    private val write = BluetoothGattCharacteristic(WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
    private lateinit var client: BmpClient

    /**
     * Blocking on the result alone would stall, because it depends on main-looper callbacks that
     * run only when idle() is called; the 5 ms sleep keeps the loop from spinning hot.
     */
    private fun <T> await(block: suspend () -> T): T {
        val result = scope.async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }

    @Before
    fun connect() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        MeltavelSdkClient.context = context
        val bike = BleManagerFactory.create().bondFor(MAC)
        bike.retry(RetryConfig(1))
        // Idling lets the bond request reach the shadow device, so a GATT object exists for the
        // lines below to fetch.
        shadowOf(Looper.getMainLooper()).idle()
        val device: BluetoothDevice = adapter.getRemoteDevice(MAC)
        gatt = shadowOf(device).bluetoothGatts[0]
        val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(write)
        notify = BluetoothGattCharacteristic(NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        notify.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0))
        service.addCharacteristic(notify)
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).allowCharacteristicNotification(notify)
        // The service and notification permission are set before the connection is reported, so
        // discovery on connect finds them.
        shadowOf(gatt).notifyConnection(MAC)
        shadowOf(Looper.getMainLooper()).idle()
        // Creation also goes through await, since it waits on the same looper-driven callbacks.
        client = await { BmpClient.create(BleConnectionImpl(bike), scope, PacketBuffer(), DefaultDispatchers()) }
    }

    /** The bike's answer, framed and notified in 20-byte packets. */
    private fun answer(response: Meltavel.Response) {
        // Each answer is framed with a fresh PacketBuffer and delivered as separate 20-byte
        // notifications, like notifications under the default BLE MTU, which exercises the
        // client's reassembly.
        PacketBuffer().split(response.toByteArray()).toList().chunked(20).forEach {
            notify.value = it.toByteArray()
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        }
    }

    @Test
    fun failedWriteFailsTheRequestAndTheNextOneIsSent() {
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE)
        val failed = await { client.fetchLiveData() }
        assertTrue((failed as Failure).failure is WriteFailedException)
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_SUCCESS)
        // Clearing the value lets the loop below see when the next request has actually been
        // written.
        write.value = null
        val reply = scope.async { client.resetTripDistance() }
        while (write.value == null) shadowOf(Looper.getMainLooper()).idle()
        // A Success for resetTripDistance shows that the client matched this ack with id 1 to it,
        // despite the earlier failed write.
        answer(Meltavel.Response.newBuilder().setId(1).setAck(Meltavel.Empty.getDefaultInstance()).build())
        assertTrue(await { reply.await() } is Success)
    }

    @Test
    fun timedOutRequestDoesNotHoldUpTheNext() {
        // With no answer ever notified, fetchLiveData ends in a timeout failure.
        assertTrue((await { client.fetchLiveData() } as Failure).failure is TimeoutCancellationException)
        write.value = null
        val reply = scope.async { client.resetTripDistance() }
        // The wait for the write is capped at one second; after that, the answer is sent anyway.
        val end = System.currentTimeMillis() + 1000
        while (write.value == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        answer(Meltavel.Response.newBuilder().setId(1).setAck(Meltavel.Empty.getDefaultInstance()).build())
        assertTrue(await { reply.await() } is Success)
    }

    private companion object {
        const val MAC = "00:11:22:33:44:55"
    }
}
