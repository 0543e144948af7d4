/*
 * Drives the app's BLE stack end to end under Robolectric. Each test saves a device as known,
 * starts MainActivity and feeds scan results until the app opens a GATT connection. It then plays
 * the device by registering discoverable services and pushing characteristic changes into the
 * app's GATT callback. ShadowEngine catches what the app hands the map engine in the shared static
 * list sEngine, and the test reads what the app writes back from the characteristics kept in
 * mCharacteristics. Setup nulls the singletons' static instances and the engine reference so each
 * test builds them under its own application, and every check goes through waitFor because the
 * app's BLE work runs on its own threads.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVLightDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleConnectionManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BleScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanResultProcessor;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.smartphoneapps.AppStart;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.fragment.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The BLE sensor and e-bike jobs from the app's own BleService as MainActivity starts it, behind
 * the licence gate, with Robolectric's Bluetooth shadows playing the devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BleJobsTest.ShadowEngine.class)
public class BleJobsTest {
    /**
     * The Client Characteristic Configuration descriptor; subscribed() compares its value to tell
     * whether the app has switched notifications on for a characteristic.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Kept as a string, like the TranzX ones, because mCharacteristics, subscribed, written and
     * notify all key on UUID strings.
     */
    private static final String HR_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    /** TranzX characteristics: speed sensors, update (light, assist), battery, serial number, request, control. */
    private static final String SENSORS = "da1a1505-af00-40c6-bcda-e093af5a45db", UPDATE = "da1a1507-af00-40c6-bcda-e093af5a45db",
            BATTERY = "da1a1508-af00-40c6-bcda-e093af5a45db", SERIAL = "da1a150b-af00-40c6-bcda-e093af5a45db",
            REQUEST = "da1a1607-af00-40c6-bcda-e093af5a45db", CONTROL = "da1a1902-af00-40c6-bcda-e093af5a45db";
    /**
     * Engine calls in arrival order, as "hr N", "type [bytes]" or "process"; synchronized because
     * the app's threads add to it while the test thread waits on and compares it.
     */
    static final List<String> sEngine = Collections.synchronizedList(new ArrayList<>());
    /** How often the e-bike's data loop has asked the engine for its turn arrows. */
    static final AtomicInteger sTurnsAsked = new AtomicInteger();

    /** The engine stand-in, also keeping the device data handed to it. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngine extends ShadowGTMapViewer {
        @Implementation
        protected boolean updateHeartRate(int heartRate) {
            sEngine.add("hr " + heartRate);
            return true;
        }

        @Implementation
        protected boolean updateEbikeDataTRANZX(int type, int length, byte[] data) {
            // Only the first length bytes are kept, and Arrays.toString prints signed bytes, so
            // 0xF4 is recorded as -12.
            sEngine.add(type + " " + Arrays.toString(Arrays.copyOf(data, length)));
            return true;
        }

        @Implementation
        protected void eBikeHandlerProcess(boolean b) {
            // The TranzX test expects one of these after each recorded payload.
            sEngine.add("process");
        }

        @Implementation
        protected byte[] getEbikeTurnsTRANZX() {
            // The count is what knownTranzXBikeRunsOneDataLoop watches to see whether any loop
            // still polls; the engine answers null every time.
            sTurnsAsked.incrementAndGet();
            return null;
        }

        /** The bike's highest assist level, as the engine reads it from the bike's data. */
        @Implementation
        protected int getMaxAssistLevel() {
            return 4;
        }
    }

    /**
     * Filled by service(), keyed by UUID string; a UUID never passed to service() looks up as
     * null.
     */
    private final Map<String, BluetoothGattCharacteristic> mCharacteristics = new HashMap<>();
    private MainActivity mActivity;
    /**
     * Set by connectKnown; switchBleOff disconnects it after every test.
     */
    private BluetoothDevice mDevice;
    /**
     * The instance the app reaches through bindService, so the data-loop test can read its
     * managers by reflection.
     */
    private BleService mService;

    @Before
    public void bindTheHostServices() {
        // Singletons made under another test's application would outlive it.
        for (Class<?> type : new Class<?>[]{GoogleAnalyticsHelper.class, BleManager.class, BleConnectionManager.class,
                LEVManager.class, KnownDeviceHandler.class, BleScanner.class, ScanResultProcessor.class}) {
            // Each listed class keeps its singleton in a static field named mInstance; nulling it
            // makes the next getInstance build a fresh one under this test's application.
            ReflectionHelpers.setStaticField(type, "mInstance", null);
        }
        // Dropping the engine reference lets GTMapViewer.getInstance build a new engine, backed by
        // this class's ShadowEngine.
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        // Clears recordings and counts so each test compares only its own engine calls.
        ShadowGTMapViewer.reset();
        sEngine.clear();
        sTurnsAsked.set(0);
        ShadowBuild.setFingerprint("generic");
        // The shadow default adapter is the one whose LE scanner and remote devices connectKnown
        // works with.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GTMapViewer.getInstance().initMapViewer(0, 0, 0, 0, "", "");
        Application app = RuntimeEnvironment.getApplication();
        AppStart.bindServices(app);
        Intent ble = new Intent(app, BleService.class);
        // Robolectric only records service binds, so the test creates BleService itself and
        // registers its binder for this intent; every bindService with that intent then connects
        // to this same mService.
        mService = Robolectric.buildService(BleService.class, ble).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ble, ble.getComponent(), mService.onBind(ble));
    }

    /** The user switches BLE sensors off, which disconnects the device and ends its data loop. */
    @After
    public void switchBleOff() {
        // Switching BLE off first and then reporting the disconnect lets the app end the device's
        // work, each idle giving queued main-thread tasks 100 ms of looper time.
        BleManager.getInstance().setEnableBleUsing(false);
        idle(100);
        shadowOf(mDevice).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle(100);
        ShadowGTMapViewer.reset();
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
    }

    /**
     * A device saved earlier, with BLE sensors switched on: MainActivity's start connects it. The
     * device advertises until the app opens a GATT connection to it, which then comes up.
     */
    private void connectKnown(DeviceType type, String name, byte[] advertising, BluetoothGattService... services) {
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        shadowOf(mDevice).setName(name);
        BleHelper.getInstance().setEnableBleUsing(true);
        // Saved under the name "Mine", which the sensors screen later shows instead of the
        // advertised name.
        KnownDeviceHandler.getInstance().addKnownDevice(new KnownDevice(type, mDevice.getAddress(), "Mine", false));
        // setup() drives MainActivity through create, start and resume, whose start begins
        // connecting the known device.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("a GATT connection", () -> {
            // Walks a copy of the callback list so the loop is not disturbed if the app stops or
            // restarts its scan while a result is being delivered.
            for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
                // Each round re-advertises to every current callback at RSSI -50, since the app's
                // scan may begin only after a few rounds of looper time.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(mDevice, ScanRecord.parseFromBytes(advertising), -50, 0));
            }
            // The app's connect attempt shows as a BluetoothGatt on the shadow device, which ends
            // the wait.
            return !shadowOf(mDevice).getBluetoothGatts().isEmpty();
        });
        BluetoothGatt gatt = shadowOf(mDevice).getBluetoothGatts().get(0);
        // Services and notification permissions are attached before the connection change, so the
        // discovery the app runs once connected finds them and its notification requests for these
        // characteristics can succeed.
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowOf(gatt).allowCharacteristicNotification(characteristic);
            }
        }
        // Reports a successful connection to the app's GATT callback, which starts the app's own
        // discovery and setup steps.
        shadowOf(mDevice).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** A service whose characteristics take writes and notify (the devices here answer no reads). */
    private BluetoothGattService service(String uuid, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String characteristic : characteristics) {
            // Write and notify properties with no permissions: the app can write and subscribe but
            // has nothing to read.
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristic),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            // Each characteristic gets its own CCCD with write permission, where the app puts
            // ENABLE_NOTIFICATION_VALUE when it subscribes.
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            mCharacteristics.put(characteristic, c);
        }
        return service;
    }

    private boolean subscribed(String characteristic) {
        // Before the app writes the descriptor its value is null, which Arrays.equals reports as
        // unequal, so this stays false until a subscription.
        return Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, mCharacteristics.get(characteristic).getDescriptor(CCCD).getValue());
    }

    /**
     * Takes ints so callers can pass 0xA0 without casts; each is narrowed to a byte.
     */
    private boolean written(String characteristic, int... bytes) {
        byte[] expected = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            expected[i] = (byte) bytes[i];
        }
        // The whole current value must match, so written(CONTROL, 0x0A, 1) is false for a
        // three-byte value; since a characteristic holds only its latest write, each expected
        // write must be checked before the next is triggered.
        return Arrays.equals(expected, mCharacteristics.get(characteristic).getValue());
    }

    /** The device notifies a new value of one of its characteristics. */
    private void notify(String characteristic, byte... value) {
        BluetoothGattCharacteristic c = mCharacteristics.get(characteristic);
        // Sets the value on the same characteristic object that was added to the discoverable
        // service, then calls the app's callback directly on the test thread.
        c.setValue(value);
        BluetoothGatt gatt = shadowOf(mDevice).getBluetoothGatts().get(0);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper and lets the app's BLE threads work until the condition holds, at most 20 s. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Up to 200 rounds, each giving the main looper 100 ms of virtual time and then sleeping
        // 100 ms of real time for the app's own threads, with the condition checked in between.
        for (int i = 0; i < 200; i++) {
            idle(100);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of ending early.
                throw new AssertionError(e);
            }
        }
        // About 20 s of real sleeping without the condition fails with "no " plus the awaited
        // thing.
        throw new AssertionError("no " + what);
    }

    @Test
    public void knownHeartRateSensorConnectsAndItsBeatsReachTheEngineAndTheSensorsScreen() {
        connectKnown(DeviceType.HR, "Belt", new byte[]{2, 1, 6, 3, 3, 0x0D, 0x18},
                service("0000180d-0000-1000-8000-00805f9b34fb", HR_MEASUREMENT));
        // The beats are sent only once the app has written the heart-rate CCCD.
        waitFor("heart rate subscription", () -> subscribed(HR_MEASUREMENT));

        // First byte 0 selects the 8-bit format; (byte) 133 is stored as -123 but must reach the
        // engine as 133, so the app reads it unsigned.
        notify(HR_MEASUREMENT, (byte) 0, (byte) 72);
        notify(HR_MEASUREMENT, (byte) 0, (byte) 133);
        notify(HR_MEASUREMENT, (byte) 1, (byte) 180, (byte) 0); // 16-bit format
        // In the 16-bit format the value is little-endian: 0x2C + 1 × 256 = 44 + 256 = 300, the
        // expected "hr 300".
        notify(HR_MEASUREMENT, (byte) 1, (byte) 0x2C, (byte) 1);
        // The beats reach the engine off the test thread, so the test waits for all four before
        // comparing their order.
        waitFor("the beats in the engine", () -> sEngine.size() == 4);
        assertEquals(Arrays.asList("hr 72", "hr 133", "hr 180", "hr 300"), sEngine);

        // Opens the sensors tab of the settings; row 0 of the heart-rate list must show the saved
        // name and the connected status text.
        mActivity.getMenu().selectMenuItem(SettingsFragment.class, "settings_tabs_sensors");
        idle(100);
        ListView sensors = mActivity.findViewById(R.id.heartRateList);
        View row = sensors.getAdapter().getView(0, null, sensors);
        assertEquals("Mine", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("bluetooth_connected", ((TextView) row.findViewById(R.id.tvConnectionStatus)).getText().toString());
    }

    /** A saved TranzX bike connects and tells the app who it is. */
    private void connectKnownTranzXBike() {
        String info = "da1a1501-af00-40c6-bcda-e093af5a45db";
        // Three services: one with the sensors, update, battery and serial characteristics, one
        // with request and one with control.
        connectKnown(DeviceType.TranzX, "E-BIKE", new byte[]{2, 1, 6, 3, 3, 0x0A, 0x18},
                service(info, SENSORS, UPDATE, BATTERY, SERIAL), service("da1a1601-af00-40c6-bcda-e093af5a45db", REQUEST),
                service("da1a1901-af00-40c6-bcda-e093af5a45db", CONTROL));
        // the app asks the bike who it is; the bike sends its identifier in ten chunks
        waitFor("identifier request", () -> written(REQUEST, 0xA0));
        byte[] chunk = new byte[20];
        Arrays.fill(chunk, (byte) '7');
        // Ten 20-byte chunks of '7', 200 bytes in all, are sent before the test waits for the
        // live-data subscriptions.
        for (int i = 0; i < 10; i++) {
            notify(SERIAL, chunk);
        }
        waitFor("live data subscriptions", () -> subscribed(SENSORS) && subscribed(UPDATE) && subscribed(BATTERY));
    }

    @Test
    public void knownTranzXBikeConnectsReportsAndTakesAssistAndLight() {
        connectKnownTranzXBike();

        // Synchronized because the listeners run on the app's threads while the test thread reads
        // the list.
        List<String> lev = Collections.synchronizedList(new ArrayList<>());
        LEVManager.getInstance().addLEVLightDataListener(new LEVLightDataListener() {
            @Override
            public void onLightStateChanged(BluetoothDevice device, int lightState) {
                lev.add("light " + lightState);
            }

            @Override
            public void onLightManualSetAvailable(BluetoothDevice device, boolean manualLightEnabled) {
            }
        });
        LEVManager.getInstance().addLEVAssistDataListener(new LEVAssistDataListener() {
            @Override
            public void onAssistLevelChanged(BluetoothDevice device, String assistLevelName, String assistLevel, int stride) {
            }

            @Override
            public void onAssistLevelLimitReached(BluetoothDevice device, boolean upperOrLower, boolean reversedGear) {
                // Reads the level the manager shows at the time of each callback, so the entries
                // trace the level over time.
                lev.add("assist " + LEVManager.getInstance().getUIAssistLevelSTR());
            }

            @Override
            public void onAssistManualSetEnabled(BluetoothDevice device, boolean enabled) {
            }
        });
        // Drops the engine calls from connecting so only the three live payloads below are
        // compared.
        sEngine.clear();
        // Expected at the engine as type 4 with bytes [-12, 1], the signed print of 0xF4 0x01.
        notify(SENSORS, (byte) 0xF4, (byte) 0x01);
        // Expected as type 7, [80, 0].
        notify(BATTERY, (byte) 80, (byte) 0);
        // Expected as type 6, and at the listeners as "light 1" then "assist 2".
        notify(UPDATE, (byte) 1, (byte) 0, (byte) 0, (byte) 2); // light on, assist level 2
        // "assist 2" is the last expected listener entry, so once it appears both lists can be
        // compared.
        waitFor("live data at the listeners", () -> lev.contains("assist 2"));
        assertEquals(Arrays.asList("4 [-12, 1]", "process", "7 [80, 0]", "process", "6 [1, 0, 0, 2]", "process"), sEngine);
        assertEquals(Arrays.asList("assist 0", "light 1", "assist 2"), lev);

        // Each command is checked before the next because CONTROL holds only its latest write: a
        // step up writes 0x0A 1, light on 0x0B 1, light off 0x0B 0.
        LEVManager.getInstance().stepLEVAssistLevel(true);
        waitFor("assist up", () -> written(CONTROL, 0x0A, 1));
        LEVManager.getInstance().setLEVLightState(1);
        waitFor("light on", () -> written(CONTROL, 0x0B, 1));
        LEVManager.getInstance().setLEVLightState(0);
        waitFor("light off", () -> written(CONTROL, 0x0B, 0));
    }

    /** Once the bike is known the app polls it in one data loop, which ends when that loop is stopped. */
    @Test
    public void knownTranzXBikeRunsOneDataLoop() throws InterruptedException {
        connectKnownTranzXBike();
        // The service's managers are kept in a map keyed by device; the bike's entry holds the
        // data manager that owns the loop.
        Object bike = ((Map<?, ?>) ReflectionHelpers.getField(mService, "mBleManagers")).get(mDevice);
        DataManagerBase data = ReflectionHelpers.getField(bike, "mDataManager");
        // More than two turn requests show the loop is polling.
        waitFor("the data loop", () -> sTurnsAsked.get() > 2);
        data.stopTimeLoopProcess(true);
        // 300 ms lets a pass already under way finish; the count taken then must stay the same
        // over another 500 ms, so any loop, this one or another, still polling fails the test.
        Thread.sleep(300);
        int asked = sTurnsAsked.get();
        Thread.sleep(500);
        assertEquals(asked, sTurnsAsked.get());
    }
}
