/*
 * Wraps a scanned or bonded BluetoothDevice as a KnownDevice, filling the known-device fields from
 * a scan result or from given values. The scan constructor also derives extra data: a "BB_" name
 * built from a raw advertising record, and a service id and MAC address taken from a non-base
 * service UUID. It keeps the raw record list only for device types that BleHelper marks as needing
 * it. updateDevice merges a fresh scan of the same device into this one, initUpdateDevice copies a
 * known device's settings onto it, and createKnownDevice turns it back into a plain KnownDevice.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Every found Bluetooth device will store in this class.
 */
public class ExtendedBluetoothDevice extends KnownDevice {

    //=== class variables ===============================================

    private ArrayList<BLEGAPPRawInfo> mInfoList;
    private final BluetoothDevice mDevice;
    private List<ParcelUuid> mServiceUuids;

    //=== constructors ==================================================

    public ExtendedBluetoothDevice(final ScanResult result,
                                   final DeviceType deviceType, final boolean isNeedToPair,
                                   final ArrayList<BLEGAPPRawInfo> infoList) {
        // BleHelper supplies the temporary management values only when the type is temporarily
        // managed; otherwise the flags are false and the delay and last-managed time are 0. A
        // fresh scan is never saved, and its RSSI time is the current time.
        super((result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null)
                , result.getDevice().getAddress(), deviceType, isNeedToPair
                , false, result.getRssi(), System.currentTimeMillis(),
                BleHelper.getInstance().isTemporaryManagedDevice(deviceType),
                BleHelper.getInstance().isTemporaryManagedDevice(deviceType) && BleHelper.getInstance().isStoreTemporaryDevice(deviceType),
                BleHelper.getInstance().isTemporaryManagedDevice(deviceType) ? BleHelper.getInstance().getTemporaryDeviceManagedDelay(deviceType) : 0,
                BleHelper.getInstance().isTemporaryManagedDevice(deviceType) ? System.currentTimeMillis() : 0,
                BleHelper.getInstance().isTemporaryManagedDevice(deviceType) && BleHelper.getInstance().isStoreTemporaryDeviceAfterDelay(deviceType));

        // The rename needs a non-null third raw record; a shorter list or a null entry leaves the
        // name unchanged.
        if (getName() != null && getName().equals("BB")
                && infoList != null && infoList.size() > 2 && infoList.get(2) != null) {
            String address = infoList.get(2).getHexDataValue();
            if (address != null && address.length() >= 8) {
                // The last 8 hex digits are reversed, then each digit pair is swapped back, which
                // reverses their byte order. For example, "A1B2C3D4" becomes "4D3C2B1A" and then
                // "D4C3B2A1", giving the name "BB_D4C3B2A1".
                address = address.substring(address.length() - 8);
                StringBuilder rev = new StringBuilder(address);
                rev.reverse();
                for (int i = 0; i < 8; i += 2) {
                    char c = rev.charAt(i);
                    rev.setCharAt(i, rev.charAt(i + 1));
                    rev.setCharAt(i + 1, c);
                }
                setName("BB_" + rev.toString().toUpperCase());
            }
        }

        mDevice = result.getDevice();
        // Must be assigned before setAdditionalInfo, which reads it.
        mServiceUuids = (result.getScanRecord() != null ? result.getScanRecord().getServiceUuids() : null);

        setAdditionalInfo();

        // Otherwise mInfoList stays null.
        if (BleHelper.getInstance().isNeedScanInfoData(deviceType)) {
            mInfoList = infoList;
        }
    }

    public ExtendedBluetoothDevice(final BluetoothDevice device, final DeviceType dType) {
        // Builds the device without a scan: RSSI is -1000, RSSI time is 0, there is no temporary
        // management, and the service UUID and raw record getters return null.
        super(device.getName(), device.getAddress(), dType, false, false, -1000, 0,
                false, false, 0, 0, false);
        mDevice = device;
    }

    public ExtendedBluetoothDevice(final BluetoothDevice device,
                                   final String name, final String address, final DeviceType deviceType,
                                   final boolean isNeedToPair, final boolean isSaved,
                                   final int rssi, final long rssiUpdateTime,
                                   final boolean isTemporaryManagedDevice, final boolean isStoreTemporaryDevice,
                                   final int manageDelay, final long lastManagedTime,
                                   final boolean isStoreTemporaryDeviceAfterDelay) {
        super(name, address, deviceType, isNeedToPair, isSaved, rssi, rssiUpdateTime,
                isTemporaryManagedDevice, isStoreTemporaryDevice,
                manageDelay, lastManagedTime, isStoreTemporaryDeviceAfterDelay);
        mDevice = device;
    }

    //=== getters/setters ===============================================

    private void setAdditionalInfo() {
        if (mServiceUuids != null) {
            // Only a list of exactly three UUIDs is searched. Each matching UUID overwrites the
            // service id (its first group) and the MAC (its last group), so if several match, the
            // last one wins.
            if (mServiceUuids.size() == 3) {
                // set additional information from the service that is not based on the base UUID
                for (final ParcelUuid serviceUuid : mServiceUuids) {
                    if (!serviceUuid.getUuid().toString()
                            .contains("-0000-1000-8000-00805f9b34fb")) {
                        setServiceIdFromService(serviceUuid
                                .getUuid().toString().split("-")[0].toUpperCase());
                        setMacAddressFromService(createMacAddress((serviceUuid
                                .getUuid().toString().split("-"))[4]));
                    }
                }
            } else if ((mServiceUuids.size() == 1)
                    && BleHelper.checkAndParseServiceUuids(mServiceUuids)) {
                // The retry rereads the same list reference, so it can reach the three-UUID branch
                // only if that list now holds three entries.
                setAdditionalInfo(); // retry setting additional info for new service UUIDs
            }
        }
    }

    /**
     * Inserts colons at positions 10 down to 2, working backwards so earlier positions are not
     * shifted; "aabbccddeeff" becomes "AA:BB:CC:DD:EE:FF". Input shorter than 10 characters makes
     * insert throw StringIndexOutOfBoundsException.
     */
    private String createMacAddress(final String macPart) {
        StringBuilder macAddress = new StringBuilder(macPart.toUpperCase());
        for (int i = 5; i > 0; i--) {
            macAddress.insert(i * 2, ":");
        }
        return macAddress.toString();
    }

    public KnownDevice createKnownDevice() {
        // The service id and MAC from the service are not constructor arguments, so they are
        // copied with setters afterwards.
        KnownDevice knownDevice = new KnownDevice(getName(), getMacAddress(), getDeviceType(),
                isNeedToPair(), isSaved(), getRssi(), getRssiUpdateTime(),
                isTemporaryManagedDevice(), isStoreTemporaryDevice(), getTemporaryDelay(),
                getLastTemporaryUpdateTime(), isStoreTemporaryDeviceAfterDelay());
        knownDevice.setServiceIdFromService(getServiceIdFromService());
        knownDevice.setMacAddressFromService(getMacAddressFromService());
        return knownDevice;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public ArrayList<BLEGAPPRawInfo> getInfoList() {
        return mInfoList;
    }

    public List<ParcelUuid> getServiceUuids() {
        return mServiceUuids;
    }

    /**
     * Update this device with the new found device.
     *
     * @param updateDevice New found device.
     */
    public void updateDevice(final ExtendedBluetoothDevice updateDevice) {
        // A null name in the update never erases the current name.
        if (updateDevice.getName() != null && !updateDevice.getName().equals(this.getName())) {
            this.setName(updateDevice.getName());
        }
        if (updateDevice.getRssi() != this.getRssi()) {
            this.setRssi(updateDevice.getRssi());
        }
        if (this.isNeedToPair() != updateDevice.isNeedToPair()) {
            this.setNeedToPair(updateDevice.isNeedToPair());
        }

        // Replaces the list as a whole, with null if the update carried none.
        if (BleHelper.getInstance().isNeedScanInfoData(this.getDeviceType())) {
            this.mInfoList = updateDevice.getInfoList();
        }

        // The time moves only when the update is temporarily managed and has a positive time, so
        // updates built by the BluetoothDevice constructor, whose time is 0, leave it alone.
        if (updateDevice.isTemporaryManagedDevice()
                && updateDevice.getLastTemporaryUpdateTime() > 0) {
            setLastTemporaryUpdateTime(updateDevice.getLastTemporaryUpdateTime());
        }
    }

    /**
     * Copies the pairing, saving and temporary management settings of a known device to this device.
     *
     * @param knownDevice knownDevice
     */
    public void initUpdateDevice(final KnownDevice knownDevice) {
        // Name, RSSI and the last temporary update time are not copied, so the scanned values
        // stay.
        setNeedToPair(knownDevice.isNeedToPair());
        setSaved(knownDevice.isSaved());
        setTemporaryManagedDevice(knownDevice.isTemporaryManagedDevice());
        setStoreTemporaryDevice(knownDevice.isStoreTemporaryDevice());
        setTemporaryDelay(knownDevice.getTemporaryDelay());
        setStoreTemporaryDeviceAfterDelay(knownDevice.isStoreTemporaryDeviceAfterDelay());
    }
}
