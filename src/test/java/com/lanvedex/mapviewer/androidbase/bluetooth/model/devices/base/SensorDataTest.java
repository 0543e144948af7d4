/*
 * Checks one path of the heart-rate sensor model without a real connection: a shadow GATT offers
 * only a readable battery level, SensorHR is handed that GATT, and a battery-level answer passed
 * to onDataReceived must reach a general-info listener registered on LEVManager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorHR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.data.Data;

@RunWith(RobolectricTestRunner.class)
public class SensorDataTest {
    private static final UUID BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    @Test
    public void aHeartRateBeltsBatteryLevelReachesTheGeneralInfoListener() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        // A GATT object that no connection code created; it exists only so SensorHR can look at
        // its services.
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService battery = new BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        battery.addCharacteristic(new BluetoothGattCharacteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ, 0));
        shadowOf(gatt).addDiscoverableService(battery);
        // Makes the battery service part of the GATT's service list before SensorHR inspects it.
        gatt.discoverServices();
        LinkedBlockingQueue<Integer> levels = new LinkedBlockingQueue<>();
        // Only the level argument is kept; the other six are ignored.
        LEVManager.getInstance().addLEVGeneralInfoListener((type, index, level, a, b, c, value) -> levels.add(level));

        SensorHR belt = new SensorHR(RuntimeEnvironment.getApplication(), DeviceType.HR);
        // The return value is not checked; the call lets the model see the GATT's services before
        // any data arrives.
        belt.isRequiredServicesSupported(gatt);
        // the read answer, as the GATT callback hands it over
        belt.onDataReceived(device, BATTERY_LEVEL, new Data(new byte[]{77}));

        // poll waits up to 2 s and returns null on timeout, so a missing delivery fails the
        // assertion instead of hanging the test.
        assertEquals(Integer.valueOf(77), levels.poll(2, TimeUnit.SECONDS));
    }
}
