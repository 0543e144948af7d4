/*
 * Answers the Bluetooth base layer's configuration questions for this app. It says which device
 * families are supported, how many retries, how much delay and what timeouts connections get,
 * which device types may connect several at once or are kept only temporarily, and where the known
 * device lists are stored. Most answers are constants. The Meltavel SDK switch depends on a key
 * read from GTSharedPreferences, and both known device lists are read from and written to it.
 */
package com.lanvedex.smartphoneapps;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;

import java.util.List;

/**
 * Bluetooth settings of this app: Bafang e-bikes (also through the Bafang SDK), the TeasiCore and
 * the sensors. Known devices are kept in GTSharedPreferences.
 */
public class BTSettings extends BTSettingsBase {

    /**
     * The Meltavel SDK API key; empty until the setting is stored.
     */
    public static final String KEY_MELTAVEL_SDK_KEY = "MeltavelSDKKey";

    @Override
    public boolean isSupportedRunningSAC() {
        return true;
    }

    @Override
    public boolean isSupportedTeasiCore() {
        return true;
    }

    @Override
    public boolean isSupportedHeartRate() {
        return true;
    }

    @Override
    public boolean isSupportedSpeedAndCadence() {
        return true;
    }

    @Override
    public boolean isSupportedStatCapSensor() {
        return true;
    }

    @Override
    public boolean isSupportedBafang() {
        return true;
    }

    @Override
    public boolean isSupportedBafangSDK() {
        return true;
    }

    /**
     * The SDK cannot run without its API key, so it is on only once the key is set.
     */
    @Override
    public boolean isSupportedMeltavelSDK() {
        // The stored key is read on every call, so the answer changes as soon as the setting is
        // written.
        return !getMeltavelSDKKey().isEmpty();
    }

    @Override
    public String getMeltavelSDKKey() {
        // The key lives in the "BleSettings" group. A missing entry yields "", which turns the SDK
        // off.
        return GTSharedPreferences.getInstance().getString("BleSettings", KEY_MELTAVEL_SDK_KEY, "");
    }

    /**
     * E-bikes get more and slower attempts than sensors; the connect path waits longer.
     */
    @Override
    public int getConnectionRetryNumberByDeviceType(DeviceType deviceType, int gptTypeId, boolean connect) {
        // Only the device family matters here; gptTypeId and connect are not read.
        return deviceType.isLEV() ? 4 : 3;
    }

    @Override
    public int getConnectionRetryDelayByDeviceType(DeviceType deviceType, int gptTypeId, boolean connect) {
        // With these values, an e-bike's retries add up to 4 × 2000 = 8000 of delay, and a
        // sensor's to 3 × 1000 = 3000.
        return deviceType.isLEV() ? 2000 : 1000;
    }

    @Override
    public int getConnectionTimeoutByDeviceType(DeviceType deviceType, int gptTypeId, boolean connect) {
        // Only the connect flag decides the timeout: 30000 when connecting, 10000 otherwise, for
        // every device type.
        return connect ? 30000 : 10000;
    }

    /**
     * Tyre pressure sensors come in pairs (front and rear), so several may be connected.
     */
    @Override
    public boolean isEnableMultiConnectionByDeviceType(DeviceType deviceType) {
        return deviceType == DeviceType.StatCap;
    }

    /**
     * Tyre pressure sensors are kept as temporary known devices (while the tyre switch is on).
     */
    @Override
    public boolean isTemporaryManagedDevice(DeviceType deviceType) {
        return deviceType == DeviceType.StatCap;
    }

    @Override
    public int getDeviceDeviceConnectingType(DeviceType deviceType) {
        // Only StatCap allows multiple connections, so it alone gets connecting type 1. This must
        // stay in step with isEnableMultiConnectionByDeviceType.
        return isEnableMultiConnectionByDeviceType(deviceType) ? 1 : 0;
    }

    /**
     * 0 connects in the background, 1 scans for the device first; the direct item (2) connects at
     * once.
     */
    @Override
    public int getDeviceConnectionType(DeviceType deviceType, int gptTypeID) {
        // Only gptTypeID decides the answer; deviceType is not read.
        return gptTypeID == 2 ? 0 : 1;
    }

    @Override
    public List<KnownDevice> getKnownDevices() {
        // Both lists are passed straight through; GTSharedPreferences does the storing and
        // loading.
        return GTSharedPreferences.getInstance().getKnownDevices();
    }

    @Override
    public void setKnownDevices(List<KnownDevice> devices) {
        GTSharedPreferences.getInstance().setKnownDevices(devices);
    }

    @Override
    public List<KnownDevice> getTemporaryKnownDevices() {
        // The temporary list is kept apart from the permanent list above.
        return GTSharedPreferences.getInstance().getTemporaryKnownDevices();
    }

    @Override
    public void setTemporaryKnownDevices(List<KnownDevice> devices) {
        GTSharedPreferences.getInstance().setTemporaryKnownDevices(devices);
    }
}
