/*
 * Receives speed-and-cadence measurements and device details from one sensor, whether notified or
 * read, and routes each by characteristic UUID in processData. Measurements go to GTMapViewer as
 * raw bytes with their length. The battery level, manufacturer name, model number and serial
 * number each go to LEVManager in a separate call, with -1 or null in the unused arguments. On
 * disconnect the measurement data is cleared before the base class handles the disconnect.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class SACDataManager extends DataManagerBase {
    public static final String SAC_SERVICE_MEDIUM = "16180f180a18";
    public static final String SAC_SERVICE_SHORT = "1618";
    public static final String SAC_UUID = "0000181600001000800000805f9b34fb";
    private static final UUID SAC_SERVICE_UUID = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    private static final UUID SAC_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb");
    private static final UUID HR_BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID HR_BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID HR_DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    private static final UUID HR_SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID HR_MANUFACTURER_NAME_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    private static final UUID HR_MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");

    public SACDataManager() {
        super(0);
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> listToAppend) {
        listToAppend.add(new CharacteristicItem(SAC_SERVICE_UUID, SAC_MEASUREMENT_CHARACTERISTIC_UUID, 0, 0));
        listToAppend.add(new CharacteristicItem(HR_BATTERY_SERVICE_UUID, HR_BATTERY_LEVEL_UUID, 0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> listToAppend) {
        listToAppend.add(new CharacteristicItem(HR_BATTERY_SERVICE_UUID, HR_BATTERY_LEVEL_UUID, 2, 1));
        listToAppend.add(new CharacteristicItem(HR_DEVICE_INFO_SERVICE_UUID, HR_MANUFACTURER_NAME_UUID, 2, 1));
        listToAppend.add(new CharacteristicItem(HR_DEVICE_INFO_SERVICE_UUID, HR_MODEL_NUMBER_UUID, 2, 1));
        listToAppend.add(new CharacteristicItem(HR_DEVICE_INFO_SERVICE_UUID, HR_SERIAL_NUMBER_UUID, 2, 1));
    }

    @Override
    protected void dataReceived(CharacteristicItem usedCharacteristic, Data receivedData) {
        processData(usedCharacteristic, receivedData);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem usedCharacteristic, Data receivedNotificationData) {
        processData(usedCharacteristic, receivedNotificationData);
    }

    /**
     * Package-private. The checks are separate ifs rather than else-if, but each compares against
     * a different UUID constant, so at most one branch runs per call.
     */
    void processData(CharacteristicItem usedCharacteristic, Data receivedData) {
        if (usedCharacteristic.getCharacteristicUuid() == SAC_MEASUREMENT_CHARACTERISTIC_UUID) {
            if (receivedData.getValue() != null) {
                // Passes the raw bytes undecoded, together with their length.
                GTMapViewer.getInstance().updateSACData(receivedData.getValue().length, receivedData.getValue());
            }
        }
        if (usedCharacteristic.getCharacteristicUuid() == HR_BATTERY_LEVEL_UUID) {
            if (receivedData.getValue() != null) {
                // Byte 0 is passed as the level; Java bytes are signed, so a raw value above 127
                // would arrive negative.
                LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, receivedData.getValue()[0], null, null, null, -1);
            }
        }
        if (usedCharacteristic.getCharacteristicUuid() == HR_MANUFACTURER_NAME_UUID) {
            if (receivedData.getValue() != null) {
                // The name bytes are decoded with the platform default charset, and nothing is
                // trimmed.
                LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, new String(receivedData.getValue()), null, null, -1);
            }
        }
        if (usedCharacteristic.getCharacteristicUuid() == HR_MODEL_NUMBER_UUID) {
            if (receivedData.getValue() != null) {
                // Handled like the manufacturer name, but passed in the model-number argument.
                LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, null, new String(receivedData.getValue()), null, -1);
            }
        }
        if (usedCharacteristic.getCharacteristicUuid() == HR_SERIAL_NUMBER_UUID) {
            if (receivedData.getValue() != null) {
                // The serial number is sent as the device's own string here, whereas
                // RotorSensorManager formats an integer.
                LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, null, null, new String(receivedData.getValue()), -1);
            }
        }
    }

    @Override
    protected List<UUID> addUsingServices() {
        // Only the measurement service is listed, although the battery and device-information
        // services are also registered in the characteristic lists.
        return new ArrayList<UUID>() {{
            add(SAC_SERVICE_UUID);
        }};
    }


    @Override
    public void onDeviceDisconnected() {
        // Length 0 with null clears the speed-and-cadence data. This runs before
        // super.onDeviceDisconnected, so the clear comes before the base class's disconnect
        // handling.
        GTMapViewer.getInstance().updateSACData(0, null);
        super.onDeviceDisconnected();
    }
}
