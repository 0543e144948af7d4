/*
 * Describes a Bluetooth sensor the app knows about: its MAC address, name, device type, whether
 * pairing is needed, a connection type, whether it is saved, and a signal strength. Instances are
 * built from a raw BluetoothDevice, from an ExtendedBluetoothDevice, or from explicit values, and
 * the constructors differ in which fields they fill. Only the four-argument and
 * ExtendedBluetoothDevice constructors ask BleHelper for the connection type.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

/**
 * Saving data
 */
public class KnownSensor {

    private String mMacAddress;

    private String mName;

    private DeviceType mDeviceType;

    private boolean mIsPairingNeed;


    /**
     * Left at 0 by the five-argument constructor and therefore by convertBTDevice; it is computed
     * through BleHelper only by the other two filling constructors.
     */
    private int mConnectionType;

    private boolean mIsSaved;

    private int mRssi;

    /**
     * Goes through the five-argument constructor, so the result is unsaved and its connection type
     * stays 0; the name is read from the device itself.
     */
    public static KnownSensor convertBTDevice(DeviceType deviceType, BluetoothDevice device, boolean pairingNeeded) {
        return new KnownSensor(deviceType, device.getAddress(), device.getName(), pairingNeeded, false);
    }

    public KnownSensor() {
    }

    public KnownSensor(DeviceType deviceType, String macAddress, String name, boolean pairingNeeded, boolean isSaved) {
        mMacAddress = macAddress;
        mName = name;
        mDeviceType = deviceType;
        mIsPairingNeed = pairingNeeded;
        mIsSaved = isSaved;
        // Both explicit constructors start the signal strength at -1000; only the
        // ExtendedBluetoothDevice constructor copies the device's own value, and setRssi replaces
        // it later.
        mRssi = -1000;
    }

    public KnownSensor(DeviceType deviceType, String macAddress, String name, boolean pairingNeeded) {
        mMacAddress = macAddress;
        mName = name;
        mDeviceType = deviceType;
        mIsPairingNeed = pairingNeeded;
        mConnectionType = BleHelper.getInstance().getDeviceConnectionType(deviceType, 1);
        mIsSaved = false;
        mRssi = -1000;
    }

    public KnownSensor(ExtendedBluetoothDevice extendedBluetoothDevice) {
        // Prefers the address of the wrapped BluetoothDevice and falls back to the stored MAC
        // address when no device object is attached.
        mMacAddress = extendedBluetoothDevice.getDevice() != null ? extendedBluetoothDevice.getDevice().getAddress() : extendedBluetoothDevice.getMacAddress();
        mName = extendedBluetoothDevice.getName();
        mDeviceType = extendedBluetoothDevice.getDeviceType();
        mIsPairingNeed = extendedBluetoothDevice.isNeedToPair();
        mConnectionType = BleHelper.getInstance().getDeviceConnectionType(extendedBluetoothDevice.getDeviceType(), 1);
        mIsSaved = false;
        mRssi = extendedBluetoothDevice.getRssi();
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * Returns the same field as isPairingNeed.
     */
    public boolean getPairingNeeded() {
        return mIsPairingNeed;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public void setDeviceType(DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public boolean isPairingNeed() {
        return mIsPairingNeed;
    }

    public void setPairingNeed(boolean pairingNeed) {
        mIsPairingNeed = pairingNeed;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public void setConnectionType(int connectionType) {
        mConnectionType = connectionType;
    }

    public boolean isSaved() {
        return mIsSaved;
    }

    public void setSaved(boolean saved) {
        mIsSaved = saved;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }
}
