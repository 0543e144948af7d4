/*
 * Checks that battery readings from a heart-rate belt and a rotor power meter reach the LEVManager
 * general-info listener without any connection. gattWith builds a shadow GATT with one discovered
 * service, the sensor is shown that GATT through isRequiredServicesSupported, and the test then
 * hands data straight to the sensor's receive methods. Each listener feeds a blocking queue; poll
 * waits up to two seconds and returns null on timeout, so a reading that never arrives fails the
 * assertion instead of hanging.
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
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorRotor;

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
    private static final UUID ROTOR = UUID.fromString("7943a894-e209-47d5-8061-ecf31eedd632");
    private static final UUID ROTOR_DATA = UUID.fromString("7943ff01-e209-47d5-8061-ecf31eedd632");

    /** The device's GATT, with its one service and characteristic discovered. */
    private static BluetoothGatt gattWith(BluetoothDevice device, UUID service, UUID characteristic, int property) {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(characteristic, property, 0));
        shadowOf(gatt).addDiscoverableService(gattService);
        // discoverServices makes the shadow report the service just added, as a connected device's
        // discovery would.
        gatt.discoverServices();
        return gatt;
    }

    @Test
    public void aHeartRateBeltsBatteryLevelReachesTheGeneralInfoListener() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        BluetoothGatt gatt = gattWith(device, BATTERY, BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ);
        LinkedBlockingQueue<Integer> levels = new LinkedBlockingQueue<>();
        // The level comes as the third listener argument; the rest are ignored.
        LEVManager.getInstance().addLEVGeneralInfoListener((type, index, level, a, b, c, value) -> levels.add(level));

        SensorHR belt = new SensorHR(RuntimeEnvironment.getApplication(), DeviceType.HR);
        // The sensor is shown the GATT before any data, in the order a connection would follow.
        belt.isRequiredServicesSupported(gatt);
        // the read answer, as the GATT callback hands it over
        belt.onDataReceived(device, BATTERY_LEVEL, new Data(new byte[]{77}));

        assertEquals(Integer.valueOf(77), levels.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void aPowerMetersBatteryStateAndVoltageReachTheGeneralInfoListener() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
        BluetoothGatt gatt = gattWith(device, ROTOR, ROTOR_DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        LinkedBlockingQueue<String> batteries = new LinkedBlockingQueue<>();
        // Built third argument first: the expected "2 896" puts state 2 in the third argument and
        // the voltage 896 in the second.
        LEVManager.getInstance().addLEVGeneralInfoListener((type, voltage, state, a, b, c, value) -> batteries.add(state + " " + voltage));

        SensorRotor meter = new SensorRotor(RuntimeEnvironment.getApplication(), DeviceType.RotorSensor);
        meter.isRequiredServicesSupported(gatt);
        // battery status page of battery 1 of 1: 3 + 128/256 V, state good (2)
        meter.onNotificationDataReceived(device, ROTOR_DATA, new Data(new byte[]{0x52, (byte) 0xFF, 0x11, 0, 0, 0, (byte) 0x80, 0x23}));

        // The voltage arrives in 1/256 V: 3 × 256 + 128 = 896, matching the 3 + 128/256 V sent.
        assertEquals("2 896", batteries.poll(2, TimeUnit.SECONDS));
    }
}
