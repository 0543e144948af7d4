/*
 * Adds tire pressure readings to a scanned device, using a TirePressureSettings object that holds
 * the last pressure, temperature, battery percentage and signal time. The scan constructor decodes
 * the raw advertising records through BleHelper and stores any reading it gets, stamped with the
 * current time. Each stored reading also becomes the device's last temporary update time.
 * updateDevice carries readings over from a newer scan, initUpdateDevice adopts a known tire
 * pressure device's settings, and createKnownDevice passes the settings on to a
 * KnownTirePressureDevice.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.jni.TirePressureSensor;

import java.util.ArrayList;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class TirePressureBluetoothDevice extends ExtendedBluetoothDevice {

    //=== class variables ===============================================

    private TirePressureSettings mTirePressureSettings;

    //=== constructors ==================================================

    public TirePressureBluetoothDevice(final ScanResult result,
                                       final DeviceType deviceType,
                                       final ArrayList<BLEGAPPRawInfo> infoList,
                                       final TirePressureSettings tirePressureSettings) {
        // The scan path passes false for pairing whatever the device type.
        super(result, deviceType, false, infoList);

        // A null settings argument is replaced by new TirePressureSettings(false). This must come
        // before updateTirePressureData, which writes into the settings.
        mTirePressureSettings = (tirePressureSettings == null ?
                new TirePressureSettings(false) : tirePressureSettings);

        updateTirePressureData(infoList);
    }

    public TirePressureBluetoothDevice(final BluetoothDevice device, final DeviceType dType) {
        super(device, dType);
        // This constructor always starts with fresh default settings.
        mTirePressureSettings = new TirePressureSettings(false);
    }

    public TirePressureBluetoothDevice(final BluetoothDevice device,
                                       final String name, final String address, final DeviceType deviceType,
                                       final boolean isNeedToPair, final boolean isSaved,
                                       final int rssi, final long rssiUpdateTime,
                                       final boolean isTemporaryManagedDevice, final boolean isStoreTemporaryDevice,
                                       final int temporaryDelay, final long lastTemporaryUpdateTime,
                                       final boolean isStoreTemporaryDeviceAfterDelay,
                                       final TirePressureSettings tirePressureSettings) {
        super(device, name, address, deviceType, isNeedToPair, isSaved, rssi, rssiUpdateTime,
                isTemporaryManagedDevice, isStoreTemporaryDevice, temporaryDelay,
                lastTemporaryUpdateTime, isStoreTemporaryDeviceAfterDelay);
        // Unlike the other two constructors, this one stores the settings as given, with no
        // default for null.
        mTirePressureSettings = tirePressureSettings;
    }

    //=== getters/setters ===============================================

    @Override
    public KnownDevice createKnownDevice() {
        return new KnownTirePressureDevice(getName(), getMacAddress(), getDeviceType(),
                isNeedToPair(), isSaved(), getRssi(), getRssiUpdateTime(),
                isTemporaryManagedDevice(), isStoreTemporaryDevice(), getTemporaryDelay(),
                getLastTemporaryUpdateTime(), isStoreTemporaryDeviceAfterDelay(),
                getTirePressureSettings());
    }

    public TirePressureSettings getTirePressureSettings() {
        return mTirePressureSettings;
    }

    public void setTirePressureSettings(TirePressureSettings tirePressureSettings) {
        mTirePressureSettings = tirePressureSettings;
    }

    private void updateTirePressureData(final ArrayList<BLEGAPPRawInfo> infoList) {
        // A null list, or a null result from BleHelper, leaves the readings unchanged. A decoded
        // reading is stamped with the current time at decoding.
        if (infoList != null) {
            final TirePressureSensor tirePressureSensor = BleHelper.getInstance()
                    .processTirePressureSensorData(infoList, mTirePressureSettings);
            if (tirePressureSensor != null) {
                updateTirePressureData(tirePressureSensor.getPressure(),
                        tirePressureSensor.getTemperature(),
                        tirePressureSensor.getBatteryPercent(),
                        System.currentTimeMillis());
            }
        }
    }

    public void updateTirePressureData(final float pressure, final int temperature,
                                       final int batteryPercent, final long lastSignalTimeStamp) {
        mTirePressureSettings.setLastPressure(pressure);
        mTirePressureSettings.setLastTemperature(temperature);
        mTirePressureSettings.setLastBatteryPercent(batteryPercent);
        mTirePressureSettings.setLastSignalTimeStamp(lastSignalTimeStamp);
        // After each stored reading, the base class's last temporary update time equals the
        // reading's signal time.
        setLastTemporaryUpdateTime(lastSignalTimeStamp);
    }

    @Override
    public void updateDevice(final ExtendedBluetoothDevice updateDevice) {
        // The base merge runs first, so when the update carries a reading, its signal time
        // overrides the time that super.updateDevice set.
        super.updateDevice(updateDevice);

        // An update of the base type carries no readings, so only the base fields are merged.
        if (updateDevice instanceof TirePressureBluetoothDevice) {
            TirePressureBluetoothDevice tirePressureUpdateDevice =
                    (TirePressureBluetoothDevice) updateDevice;
            // The update's last readings are copied only if they were set, so unset defaults do not
            // overwrite the current values.
            if (tirePressureUpdateDevice.getTirePressureSettings().getLastSignalTimeStamp() > 0) {
                updateTirePressureData(
                        tirePressureUpdateDevice.getTirePressureSettings().getLastPressure(),
                        tirePressureUpdateDevice.getTirePressureSettings().getLastTemperature(),
                        tirePressureUpdateDevice.getTirePressureSettings().getLastBatteryPercent(),
                        tirePressureUpdateDevice.getTirePressureSettings().getLastSignalTimeStamp());
            }
        }
    }

    @Override
    public void initUpdateDevice(final KnownDevice knownDevice) {
        super.initUpdateDevice(knownDevice);
        // Only a KnownTirePressureDevice has settings to adopt; for any other known device the
        // current settings stay.
        if (knownDevice instanceof KnownTirePressureDevice) {
            // Swaps in the settings object itself, so later readings go into whatever object the
            // known device returned.
            setTirePressureSettings(
                    ((KnownTirePressureDevice) knownDevice).getTirePressureSettings());
        }
    }
}
