/*
 * Reads a standard Bluetooth heart rate sensor. Heart Rate Measurement notifications are decoded
 * to beats per minute and passed to GTMapViewer, while battery level and Device Information
 * strings are forwarded to LEVManager as general info for this device's address. Reads and
 * notifications share processData, which tests the characteristic against each known UUID in turn.
 * On disconnect, the heart rate shown is set to 0 before the base class handles the disconnect.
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

public class HRDataManager extends DataManagerBase {
    /**
     * Standard Bluetooth Heart Rate service, 16-bit UUID 0x180D.
     */
    public final static UUID HR_SERVICE_UUID = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
    /**
     * The 16-bit service UUID 0x180D written with its bytes in little-endian order.
     */
    public final static String HR_SERVICE_SHORT = "0d18";
    /**
     * The full service UUID as a lower-case string without dashes.
     */
    public final static String HR_UUID = "0000180d00001000800000805f9b34fb";

    /**
     * Standard Heart Rate Measurement characteristic: byte 0 holds flags, and the heart rate
     * follows.
     */
    private final static UUID HR_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A37-0000-1000-8000-00805f9b34fb");

    /**
     * Standard Battery service (0x180F) and its Battery Level characteristic (0x2A19).
     */
    private final static UUID HR_BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private final static UUID HR_BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**
     * Standard Device Information service (0x180A) with its Serial Number, Manufacturer Name and
     * Model Number string characteristics.
     */
    private final static UUID HR_DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    private final static UUID HR_SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private final static UUID HR_MANUFACTURER_NAME_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    private final static UUID HR_MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");

    public HRDataManager()
    {
        super(0);
    }

    @Override
    protected List<UUID> addUsingServices()
    {
        // The battery service is not listed here, although its level characteristic is registered
        // below.
        return new ArrayList<UUID>()
        {{
            add(HR_SERVICE_UUID);
            add(HR_DEVICE_INFO_SERVICE_UUID);
        }};

    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> initialValueCharacteristics) {
        initialValueCharacteristics.add(new CharacteristicItem(HR_SERVICE_UUID, HR_MEASUREMENT_CHARACTERISTIC_UUID,
                0, 0));
        // Battery level is registered here with arguments 0, 0 and again in
        // addOtherCharacteristics with 2, 1.
        initialValueCharacteristics.add(new CharacteristicItem(HR_BATTERY_SERVICE_UUID, HR_BATTERY_LEVEL_UUID,
                0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristics) {
        characteristics.add(new CharacteristicItem(HR_BATTERY_SERVICE_UUID, HR_BATTERY_LEVEL_UUID,
                2, 1));
        characteristics.add(new CharacteristicItem(HR_DEVICE_INFO_SERVICE_UUID, HR_MANUFACTURER_NAME_UUID,
                2, 1));
        characteristics.add(new CharacteristicItem(HR_DEVICE_INFO_SERVICE_UUID, HR_MODEL_NUMBER_UUID,
                2, 1));
        characteristics.add(new CharacteristicItem(HR_DEVICE_INFO_SERVICE_UUID, HR_SERIAL_NUMBER_UUID,
                2, 1));
    }

    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data)
    {
        processData(characteristicItem, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(characteristicItem, data);
    }

    void processData(CharacteristicItem characteristicItem, Data data) {
        // A measurement needs at least 2 bytes in 8-bit format and 3 in 16-bit format; shorter
        // arrays would fail on the index reads.
        if (characteristicItem.getCharacteristicUuid() == HR_MEASUREMENT_CHARACTERISTIC_UUID && data.getValue() != null) {
            int result;
            // Bit 0 of the flags byte selects the 8-bit or 16-bit value format
            if ((data.getValue()[0] & 1) == 0)
            {
                // 8-bit format: the heart rate is the unsigned byte after the flags.
                result = data.getValue()[1] & 0xFF;
            }
            else
            {
                // 16-bit format: unsigned little-endian value in bytes 1 and 2.
                int x = data.getValue()[2] & 0xFF;
                // For example, [0x01, 0x2C, 0x01] gives 0x01 << 8 = 256, ORed with 0x2C = 44, for
                // 300 bpm; [0x00, 0x48] in 8-bit format gives 72.
                x <<= 8;
                x = x | (data.getValue()[1] & 0xFF);
                result = x;
            }
            // Sent for every measurement, even when the value has not changed.
            GTMapViewer.getInstance().updateHeartRate(result);
        }

        if (characteristicItem.getCharacteristicUuid() == HR_BATTERY_LEVEL_UUID && data.getValue() != null)
        {
            // Byte 0 is the battery percentage and is widened as a signed byte, so values 0–100
            // pass unchanged; only the battery slot carries data in this call.
            LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, data.getValue()[0], null, null, null, -1);
        }

        if (characteristicItem.getCharacteristicUuid() == HR_MANUFACTURER_NAME_UUID && data.getValue() != null) {
            // The string is built with the platform default charset, and the same slot pattern is
            // used for model and serial below.
            LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, new String(data.getValue()), null, null, -1);
        }

        if (characteristicItem.getCharacteristicUuid() == HR_MODEL_NUMBER_UUID && data.getValue() != null) {
            LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, null, new String(data.getValue()),  null, -1);
        }

        if (characteristicItem.getCharacteristicUuid() == HR_SERIAL_NUMBER_UUID && data.getValue() != null) {
            LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, null, null, new String(data.getValue()), -1);
        }
    }

    @Override
    public void onDeviceDisconnected() {
        // Clears the heart rate shown before the base class runs its own disconnect handling.
        GTMapViewer.getInstance().updateHeartRate(0);
        super.onDeviceDisconnected();
    }
}
