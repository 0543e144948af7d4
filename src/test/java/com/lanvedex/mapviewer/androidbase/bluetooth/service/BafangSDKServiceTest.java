/*
 * Runs the Bafang e-bike path end to end on Robolectric. PlBleService is built and bound,
 * BafangSDKManager asks to connect a device, the started BafangSDKService scans, and the test
 * answers with a scan result, a shadow GATT and control and receive notifications. The engine
 * shadow records each updateBafangSDKData call as "type=data" in sEngineData, which the test
 * searches for connection state and speed. Manager commands pass through the app's local
 * broadcasts, so command() idles the main looper before reading the frame written to the bike. The
 * second test checks that destroying BafangSDKService unbinds it and stops it acting on manager
 * requests.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.service;

import static com.ralrirex.lib.PlBleServiceTest.chr;
import static com.ralrirex.lib.PlBleServiceTest.written;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKManager;
import com.ralrirex.lib.PlBleService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The Bafang e-bike jobs as the app starts them, down to a bike on the host's BLE stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BafangSDKServiceTest.ShadowEngine.class)
public class BafangSDKServiceTest {
    /**
     * Static because the shadow instance has no link to the test instance.
     */
    static final List<String> sEngineData = new ArrayList<>();
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mRx;
    /**
     * The frame command() last returned, handed back to written on the next call.
     */
    private byte[] mLast;

    /** The engine stand-in, also keeping what the Bafang SDK hands it. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngine extends ShadowGTMapViewer {
        @Implementation
        protected void updateBafangSDKData(int type, String data) {
            sEngineData.add(type + "=" + data);
        }
    }

    @Test
    public void bikeIsFoundConnectedReportsAndTakesCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh engine (with this test's shadow) and LE scanner (of this test's adapter)
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        // With the cached scanner gone, PlBleService takes the LE scanner of this test's adapter,
        // where the scan callbacks are then found.
        ReflectionHelpers.setStaticField(PlBleService.class, "bleScanner", null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PlBleService ble = Robolectric.buildService(PlBleService.class).create().get();
        Intent bind = new Intent(app, PlBleService.class);
        // Registers the built service's binder so the app's bindService with this intent reaches
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), ble.onBind(bind));

        // scan: connecting a MAC the SDK has not seen starts the SDK service and its scan
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(device).setName("Bafang");
        // Robolectric only records start requests; the loop skips recorded starts until the
        // BafangSDKService one.
        BafangSDKManager.INSTANCE.onDeviceConnecting(device.getAddress());
        Intent started = shadowOf(app).getNextStartedService(); // after BleManager's own service
        while (!started.getComponent().getClassName().equals(BafangSDKService.class.getName()))
            started = shadowOf(app).getNextStartedService();
        // The recorded intent is handed to a real BafangSDKService, and the idle below lets its
        // startup work run.
        Robolectric.buildService(BafangSDKService.class, started).create();
        idle();
        byte[] adv = {17, 7, 0x59, 0x5A, 0x08, (byte) 0xE4, (byte) 0x86, 0x2A, (byte) 0x9E, (byte) 0x8F,
                (byte) 0xE9, 0x11, (byte) 0xB1, 0x76, (byte) 0xA6, 0x54, (byte) 0xD5, 0x49};
        // Delivers the advertising to every registered scan callback at RSSI -50.
        for (ScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
            cb.onScanResult(0, new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0));
        idle();

        // connect: the bike found is connected, its control channel says ready
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        // The one GATT the connect created.
        mGatt = shadowOf(device).getBluetoothGatts().get(0);
        // The CAN service with control, receive and transmit characteristics, plus the device-info
        // service, are added before the connection change so the app's discovery finds them.
        BluetoothGattService can = new BluetoothGattService(PlBleService.UUID_CAN_SERVICE, 0);
        BluetoothGattCharacteristic control = chr(can, PlBleService.UUID_CAN_CONTROL);
        mRx = chr(can, PlBleService.UUID_CAN_TRANSMIT_RX);
        chr(can, PlBleService.UUID_CAN_TRANSMIT_TX);
        shadowOf(mGatt).addDiscoverableService(can);
        BluetoothGattService info = new BluetoothGattService(PlBleService.UUID_DEV_SERVICE, 0);
        chr(info, PlBleService.UUID_DEV_NAME);
        shadowOf(mGatt).addDiscoverableService(info);
        // Notifications are allowed only for control and receive, the two characteristics the test
        // later notifies.
        shadowOf(mGatt).allowCharacteristicNotification(control);
        shadowOf(mGatt).allowCharacteristicNotification(mRx);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        written(mGatt, null, 1);
        // Two 16-byte control notifications, zero apart from first bytes 0x09 and then 0x13, in
        // that order.
        for (int first : new int[]{0x09, 0x13}) {
            control.setValue(new byte[16]);
            control.getValue()[0] = (byte) first;
            shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, control);
        }
        idle();
        // The manager reports the bike connected and the engine has been given "64=1".
        assertTrue(BafangSDKManager.INSTANCE.isDeviceConnected());
        assertTrue(sEngineData.contains("64=1"));

        // live data: the panel's speed reaches the engine; its status gives PAS level 0 of 5
        receive(0x03, 0x98, 0x32, 0x01, 8, 0xC4, 0x09, 0, 0, 0, 0, 0, 0);
        // Both frames go to the receive characteristic; the engine data must then hold "68=25.00".
        receive(0x03, 0x98, 0x63, 0x00, 4, 5, 0x00, 0, 0);
        assertTrue(sEngineData.contains("68=25.00"));

        // walk assist off: lowering stays at level 0; on: it goes down to walk
        BafangSDKManager.INSTANCE.enableWalkAssist(false);
        BafangSDKManager.INSTANCE.setAssistLevel(false);
        assertEquals(0x00, command(0x6d, 0)[6]);
        BafangSDKManager.INSTANCE.enableWalkAssist(true);
        BafangSDKManager.INSTANCE.setAssistLevel(false);
        assertEquals(0x06, command(0x6d, 0)[6]);
        // walk assist off while at walk: lowering goes to level 0
        BafangSDKManager.INSTANCE.enableWalkAssist(false);
        BafangSDKManager.INSTANCE.setAssistLevel(false);
        assertEquals(0x00, command(0x6d, 0)[6]);
        // Raising from level 0 with walk assist off is expected to send 0x00 as well.
        BafangSDKManager.INSTANCE.setAssistLevel(true);
        assertEquals(0x00, command(0x6d, 0)[6]);
        BafangSDKManager.INSTANCE.setLampState(1);
        // Only bit 0 of byte 7 is compared, leaving the other bits of that byte unchecked.
        assertEquals(1, command(0x6d, 0)[7] & 1);
        BafangSDKManager.INSTANCE.setAutoOffTimer(10); // the system default
        // With the default of 10, byte 5 of the 0x6d/4 frame is expected to be 0xff.
        assertEquals((byte) 0xff, command(0x6d, 4)[5]);
        BafangSDKManager.INSTANCE.clearComputers();
        // Clearing the computers is expected to send a 0x6d/1 frame with byte 7 at 0.
        assertEquals(0, command(0x6d, 1)[7]);
    }

    @Test
    public void aDestroyedServiceNoLongerTakesRequestsAndLetsTheSdkServiceGo() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PlBleService.class);
        PlBleService ble = Robolectric.buildService(PlBleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), ble.onBind(bind));
        ServiceController<BafangSDKService> service = Robolectric.buildService(BafangSDKService.class).create();
        // Creating the SDK service makes its one bind to PlBleService; destroy must release that
        // connection.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        service.destroy();
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        BafangSDKManager.INSTANCE.enableWalkAssist(false);
        idle();
        // The request sent after destroy must leave the field at true, so the destroyed service
        // did not act on it.
        assertTrue(ReflectionHelpers.<Boolean>getField(service.get(), "mWalkAssistEnabled"));
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the app's local broadcasts on, then waits for the frame the bike gets. */
    private byte[] command(int type, int subtype) throws InterruptedException {
        // The idle first lets the pending broadcast reach the service so its frame goes out; the
        // frame is checked for type at index 2 and subtype at index 3 and kept in mLast.
        idle();
        byte[] b = mLast = written(mGatt, mLast, 0x13);
        assertEquals(type, b[2]);
        assertEquals(subtype, b[3]);
        return b;
    }

    private void receive(int... frame) {
        byte[] b = new byte[frame.length];
        // Ints are narrowed to bytes, set as the receive characteristic's value and passed to the
        // app's GATT callback on the test thread, as a bike notification would be.
        for (int i = 0; i < b.length; i++) b[i] = (byte) frame[i];
        mRx.setValue(b);
        shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, mRx);
    }
}
