/*
 * Pairs a heart rate belt through the Settings sensors tab. Robolectric's Bluetooth shadows supply
 * one scan result, and real LocationUpdatesService and BleService instances are bound to the
 * activity. startMain grants permissions, turns the adapter on and registers the service binders
 * before MainActivity is built; resetEngine drops the engine afterwards. One test follows the scan
 * from the BLE switch to a tapped row. Another calls the sensors page's scan-session callbacks
 * directly and checks the found device stays in its section.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.menu.MenuScreensTest;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.adapter.SectionedRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The sensors tab of Settings on a phone (not an emulator) with Bluetooth and location on, the
 * licence server refusing as the engine stand-in does, which keeps the user in Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorPairingTest {

    /**
     * MAC of the belt; the scan result, the device object and the known-device lookup all use it.
     */
    private static final String BELT = "00:11:22:33:44:55";

    private MainActivity mActivity;

    @Before
    public void startMain() {
        ReflectionHelpers.setStaticField(GoogleAnalyticsHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        ShadowGTMapViewer.reset();
        GTMapViewer.getInstance().initMapViewer(0, 0, 0, 0, "", "");
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and adapter state are set before the activity is built, so they already hold
        // when it starts.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(adapter()).setEnabled(true);
        // Robolectric answers a bindService call for this intent with the given binder, which
        // comes from a service it created and started.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocationUpdatesService.class),
                new ComponentName(app, LocationUpdatesService.class),
                Robolectric.buildService(LocationUpdatesService.class).create().get().onBind(null));
        // The same intent is used to register, create and bind BleService, so the registered
        // binding matches what the service was built with.
        Intent ble = new Intent(app, BleService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ble, new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class, ble).create().get().onBind(ble));
        // Built only after both bindings are registered.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void resetEngine() {
        ShadowGTMapViewer.reset();
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A heart rate belt advertising its service. */
    private static ScanResult heartRateBelt() throws Exception {
        // parseFromBytes is a hidden static method of ScanRecord, so it is reached by reflection
        // and invoked with a null receiver.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        byte[] advertised = {2, 1, 6, 3, 3, 0x0D, 0x18};
        // The device comes from the adapter by the belt's MAC, with an RSSI of -60 and a timestamp
        // of 0.
        return new ScanResult(adapter().getRemoteDevice(BELT), (ScanRecord) parse.invoke(null, advertised), -60, 0);
    }

    /** Scan results are sorted on the BLE service's own threads before the list shows them: waits a bounded time. */
    private View awaitRowOf(String typeText) throws InterruptedException {
        View row = null;
        // Each round sleeps 50 ms for the BLE threads and then advances the main looper 100 ms;
        // after 100 rounds it returns null, which assertNotNull reports.
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            row = MenuScreensTest.find(mActivity.getWindow().getDecorView(), TextView.class, typeText);
        }
        return row;
    }

    @Test
    public void aScannedSensorPairsOnATap() throws Exception {
        mActivity.findViewById(R.id.mainmenu_settings).performClick();
        ShadowLooper.idleMainLooper();
        MenuScreensTest.find(mActivity.findViewById(R.id.sliding_tabs), TextView.class, "settings_tabs_sensors").performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = mActivity.findViewById(R.id.viewpager);
        // The pager's adapter keeps its pages, so the sensors page view is taken at the current
        // index rather than searched for in the window.
        View page = ((BasePagerAdapter) pager.getAdapter()).getPages().get(pager.getCurrentItem()).getView();
        // a belt is in range when the sensors are switched on
        Shadows.shadowOf(adapter().getBluetoothLeScanner()).addScanResult(heartRateBelt());
        // Switching sensors on starts the scan that reports the result queued just above.
        page.findViewById(R.id.ble_switch_container).performClick();
        View row = awaitRowOf("bluetooth_hrmname");
        assertNotNull(row);
        // Climbs from the TextView to the row's rootView, the view that is clicked to pair.
        while (row.getId() != R.id.rootView) {
            row = (View) row.getParent();
        }
        row.performClick();
        // After the click, BleManager must know the belt by its MAC as a heart rate device.
        assertEquals(DeviceType.HR, BleManager.getInstance().getKnownDeviceByMac(BELT).getDeviceType());
    }

    @Test
    public void devicesFoundInAScanStayListedWhenTheScanEnds() {
        // Built directly, without the pager; the test supplies the section adapter and the HR
        // section itself.
        SettingsSensorsContentBase page = new SettingsSensorsContentBase(mActivity, "sensors", null);
        page.sectionAdapter = new SectionedRecyclerViewAdapter();
        SettingsSensorsContentBase.ExpandableBleDeviceSection heartRate = page.new ExpandableBleDeviceSection(DeviceType.HR);
        // sections is private, so the HR section is added by reflection, giving the scan's HR
        // device a section to land in.
        ReflectionHelpers.<ArrayList<SettingsSensorsContentBase.ExpandableBleDeviceSection>>getField(page, "sections").add(heartRate);
        ExtendedBluetoothDevice belt = new ExtendedBluetoothDevice(adapter().getRemoteDevice(BELT), DeviceType.HR);
        // The session reports the belt once and then ends with the same first two arguments, for
        // HR devices.
        page.onScanSessionResult(0, 1, Collections.singletonList(belt));
        page.onScanSessionEnded(0, 1, 1, DeviceType.HR);
        // Runs anything the callbacks posted to the main looper before the section's device list
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(heartRate.bleDevices.contains(belt));
    }
}
