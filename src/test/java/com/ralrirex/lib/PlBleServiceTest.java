/*
 * Robolectric tests that drive PlBleService through a simulated Bluetooth GATT link and check the
 * frames it writes and the data it reports. setUp builds the service and registers a callback that
 * records device statuses and every received datum as "appid=datas". CAN tests first run
 * connectCanBike, which connects, lets discovery find the CAN service and answers the control
 * handshake. receive then injects bike frames through the GATT callback on the test thread.
 * Outgoing frames are written from another thread, so written polls the shadow GATT until the
 * expected frame appears.
 */
package com.ralrirex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android Bluetooth classes and the device and GATT shadows that shadowOf
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class PlBleServiceTest {
    /**
     * Each onDataReceived call as "appid=datas", in arrival order; tests compare its toString or
     * look for a single entry.
     */
    private final List<String> mData = new ArrayList<>();
    /**
     * Every status passed to onDeviceStatusChanged; connectCanBike checks it for
     * PL_BLE_STATUS_READY.
     */
    private final List<Integer> mStatus = new ArrayList<>();
    private PlBleService mService;
    private BluetoothGatt mGatt;
    /**
     * Set by connectCanBike; receive writes into it, so receive works only after connectCanBike.
     */
    private BluetoothGattCharacteristic mRx;

    @Before
    public void setUp() {
        // create() runs the service's onCreate before get() hands back the instance, so the
        // callback is registered on a created service.
        mService = Robolectric.buildService(PlBleService.class).create().get();
        // Only onDeviceStatusChanged and onDataReceived record anything; the other callbacks are
        // ignored by these tests.
        mService.registerBleCallback(new PlBleCallback() {
            public void onDeviceStatusChanged(String addr, int status) { mStatus.add(status); }
            public void onCharFound(ArrayList<UUID> r, ArrayList<UUID> w, ArrayList<UUID> n) { }
            public void onDeviceNameChanged(boolean success) { }
            public void onCharRead(int bind, byte[] datas, UUID uuid) { }
            public void onDataReceived(int appid, String datas) { mData.add(appid + "=" + datas); }
            public void onDataSent(byte[] data, UUID uuid) { }
            public void onMtuChanged(int mtu) { }
        });
        mService.process_can_control(new byte[]{0x13, 0}); // transmit channel open, unencrypted
    }

    /** Connects a CAN bike on the host's BLE stand-in; its control channel then says ready. */
    private void connectCanBike() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Type 0 is BluetoothGattService.SERVICE_TYPE_PRIMARY.
        BluetoothGattService can = new BluetoothGattService(PlBleService.UUID_CAN_SERVICE, 0);
        BluetoothGattCharacteristic control = chr(can, PlBleService.UUID_CAN_CONTROL);
        mRx = chr(can, PlBleService.UUID_CAN_TRANSMIT_RX);
        // No reference is kept: frames the service writes to TX are read back from the GATT shadow
        // instead.
        chr(can, PlBleService.UUID_CAN_TRANSMIT_TX);
        // RX and CONTROL, in the third list, are the two characteristics the shadow is told below
        // to allow notifications for.
        mService.connect(device, 20, new ArrayList<>(Arrays.asList(PlBleService.UUID_CAN_TRANSMIT_TX,
                PlBleService.UUID_CAN_CONTROL)), new ArrayList<>(),
                new ArrayList<>(Arrays.asList(PlBleService.UUID_CAN_TRANSMIT_RX, PlBleService.UUID_CAN_CONTROL)));
        // connect has opened exactly one GATT on this device, so index 0 is the service's own.
        mGatt = shadowOf(device).getBluetoothGatts().get(0);
        // Added before the connection change, so the discovery the service starts on connecting
        // finds the CAN service.
        shadowOf(mGatt).addDiscoverableService(can);
        // The shadow refuses setCharacteristicNotification unless it was allowed here for that
        // characteristic.
        shadowOf(mGatt).allowCharacteristicNotification(control);
        shadowOf(mGatt).allowCharacteristicNotification(mRx);
        // This calls the service's connection callback, which starts discovery and then the
        // handshake write awaited below.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // the handshake: command 1 with the 4-byte random, in one 16-byte block
        byte[] hello = written(mGatt, null, 1);
        assertEquals(16, hello.length);
        // The reply is a zeroed 16-byte block; the next line sets its first byte in place through
        // the array getValue returns.
        control.setValue(new byte[16]);
        control.getValue()[0] = 0x09;
        // Delivered synchronously on the test thread, as if the bike had notified on CONTROL.
        shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, control);
        assertTrue(mStatus.contains(Util.PL_BLE_STATUS_READY));
    }

    /** A characteristic that can be written and notify, added to service; shared with the app's Bafang test. */
    public static BluetoothGattCharacteristic chr(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client configuration descriptor is what enabling notifications writes; those 2-byte
        // writes are why written ignores frames of 2 bytes or fewer.
        c.addDescriptor(new BluetoothGattDescriptor(Util.UUID_CLIENT_CONFIGURATION, 0));
        service.addCharacteristic(c);
        return c;
    }

    /** Waits for the command queue's thread to write a frame other than last whose first byte is first. */
    public static byte[] written(BluetoothGatt gatt, byte[] last, int first) throws InterruptedException {
        // 300 tries 10 ms apart give the writer thread about 3 seconds before the AssertionError.
        for (int i = 0; i < 300; i++) {
            byte[] b = shadowOf(gatt).getLatestWrittenBytes();
            // last is compared by reference, not content; first must lie in 0 to 127, because b[0]
            // is a signed byte and, for example, 0x98 reads as -104.
            if (b != last && b != null && b.length > 2 && b[0] == first) return b; // not a descriptor write
            Thread.sleep(10);
        }
        throw new AssertionError("nothing written");
    }

    /**
     * Takes ints so callers can write bytes such as 0x9C without casts; the cast keeps the low 8
     * bits.
     */
    private void receive(int... frame) {
        byte[] b = new byte[frame.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) frame[i];
        mRx.setValue(b);
        shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, mRx);
    }

    @Test
    public void versionAnswerIsReassembledFromLongFrames() throws Exception {
        connectCanBike();
        receive(0x02, 0x98, 0x32, 0x01, 8, 0, 0, 0, 0, 0, 0, 0, 0);
        mService.get_can_node_info(2);
        // 0x13, 0x11 and 0x60 print as 19, 17 and 96; only the first five bytes of the request are
        // compared.
        assertEquals("[19, 17, 96, 0, 0]", Arrays.toString(Arrays.copyOf(written(mGatt, null, 0x13), 5)));
        receive(0x02, 0x9C, 0x60, 0x00, 1, 3);          // header: hardware version, 3 bytes
        receive(0x02, 0x9D, 0x00, 0x00, 3, 'V', '1', '0'); // packet 0
        receive(0x02, 0x9E, 0x00, 0x01, 0);             // last packet
        // 155648 is 0x26000 in hex, and V10 is the three bytes of packet 0.
        assertTrue(mData.contains("155648=V10"));
    }

    @Test
    public void longCommandsGoOutOneAtATime() throws Exception {
        connectCanBike();
        // The two commands differ in byte 1 (0x11 against 0x21), which is how the asserts below
        // tell them apart.
        PlBleService.send_data_encry(new byte[]{0x13, 0x11, 0x60, 0x00, 0}, PlBleService.UUID_CAN_TRANSMIT_TX, true);
        PlBleService.send_data_encry(new byte[]{0x13, 0x21, 0x60, 0x01, 0}, PlBleService.UUID_CAN_TRANSMIT_TX, true);
        written(mGatt, null, 0x13);
        // Gives the queue's thread time to send the second command if it were not held back.
        Thread.sleep(100);
        assertEquals(0x11, shadowOf(mGatt).getLatestWrittenBytes()[1]); // the second waits
        mService.dequeueLongCmd(); // the first one's exchange is over
        // Polls for up to about 3 seconds for the second command to follow the dequeue.
        for (int i = 0; i < 300 && shadowOf(mGatt).getLatestWrittenBytes()[1] != 0x21; i++) Thread.sleep(10);
        assertEquals(0x21, shadowOf(mGatt).getLatestWrittenBytes()[1]);
    }

    @Test
    public void errorIsReportedOnItsThirdStatusFrame() {
        byte[] status = {0x02, (byte) 0x98, 0x11, 0x00, 1, 0x25};
        mService.process_can_data(status);
        mService.process_can_data(status);
        // Two identical status frames yield a single entry, 9=0.
        assertEquals("[9=0]", mData.toString());
        mService.process_can_data(status);
        mService.process_can_data(status);
        // Frames three and four add only one more entry, the byte 0x25 shown as its hex digits
        // "25".
        assertEquals("[9=0, 9=25]", mData.toString());
        // A frame cut after its fourth byte, with no length or data, adds no entry.
        mService.process_can_data(new byte[]{0x02, (byte) 0x98, 0x11, 0x00});
        assertEquals(2, mData.size());
    }

    @Test
    public void uartFrameIsCheckedAndDecoded() {
        // 0x02 0x01 cmd len data checksum 0x03: speed 0x00FA = 25.0 km/h
        byte[] frame = {0x02, 0x01, 0x44, 0x02, 0x00, (byte) 0xFA, 0x41, 0x03};
        // The checksum is the low byte of the sum of bytes 1 to 5: 0x01+0x44+0x02+0x00+0xFA =
        // 0x141, kept as 0x41.
        PlBleService.handleRecvData(mService, frame);
        // 68 is the command 0x44; 0x00FA = 250 becomes 25.0.
        assertEquals("[68=25.0]", mData.toString());
        // The sum becomes 0x01+0x44+0x02+0x00+0x10 = 0x57, no longer equal to the 0x41 in byte 6.
        frame[5] = 0x10;
        PlBleService.handleRecvData(mService, frame); // checksum no longer matches
        assertEquals(1, mData.size());
    }

    @Test
    public void connectWhileBusyGoesToTheNewDevice() {
        BluetoothDevice first = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice second = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        mService.connect(first, 20, null, null, null);
        mService.connect(second, 20, null, null, null); // the first one's GATT is torn down, then a retry
        // Runs whatever the second connect posted to the main looper within 500 ms, including the
        // retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exactly one GATT: the retry must open one connection to the new device, not two.
        assertEquals(1, shadowOf(second).getBluetoothGatts().size());
    }

    @Test
    public void uartCommandGoesOutAsAShortFrame() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothGattService uart = new BluetoothGattService(PlBleService.UUID_UART_SERVICE, 0);
        chr(uart, PlBleService.UUID_UART_WRITE);
        mService.connect(device, 20, null, null, null);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(uart);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The expected checksum traces as 1+68+1+5 = 75, with 0x44 printed as 68.
        mService.process_uart_cmd(0x44, 5);
        // 0x02 0x01 cmd len data checksum 0x03, the checksum summing bytes 1 to 4
        assertEquals("[2, 1, 68, 1, 5, 75, 3]", Arrays.toString(written(gatt, null, 0x02)));
    }
}
