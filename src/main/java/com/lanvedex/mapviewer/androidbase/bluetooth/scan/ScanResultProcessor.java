/*
 * Runs each batch of scan results through device typing and session matching. createDevice parses
 * the advertisement, types the device, builds it together with its earlier last-scan entry and
 * applies known-device or tire-sensor settings. It then records the device in the per-batch and
 * last-scan collections. processScanResult adds each device to every session that BleHelper says
 * takes it. The collections are handed out live through getters, and BleScanner.stopScan empties
 * the last-scan map.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import android.os.ParcelUuid;
import android.util.SparseArray;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Turns scan results into typed devices and sorts them into the open scan sessions. The temporary
 * and known device lists hold the devices of the last batch; the last-scan list holds every other
 * device seen since the scan started.
 */
public class ScanResultProcessor {

    private static ScanResultProcessor mInstance;

    /**
     * Refilled on each batch with the devices whose type is enabled for temporary management,
     * whether known or not.
     */
    private final List<ExtendedBluetoothDevice> mTemporaryDeviceList = new ArrayList<>();
    /**
     * Refilled on each batch with the known devices seen in it.
     */
    private final List<ExtendedBluetoothDevice> mKnownDeviceRssiList = new ArrayList<>();
    /**
     * Maps a MAC address to the latest device built for an unknown address. Being a
     * ConcurrentHashMap, it can be cleared from BleScanner.stopScan while a batch writes to it
     * without a ConcurrentModificationException.
     */
    private final Map<String, ExtendedBluetoothDevice> mLastScanDeviceList = new ConcurrentHashMap<>();

    /**
     * Lazy singleton, created under the class lock.
     */
    public static synchronized ScanResultProcessor getInstance() {
        if (mInstance == null)
            mInstance = new ScanResultProcessor();
        return mInstance;
    }

    /**
     * @param scanSessions session id to ScanSession
     * @return session id to the List of ExtendedBluetoothDevice it takes; sessions taking none are left out
     */
    public SparseArray processScanResult(List<ScanResult> results, SparseArray scanSessions) {
        SparseArray<List<ExtendedBluetoothDevice>> sessionDevices = new SparseArray<>();
        // Both lists are cleared on every call, so a caller holding one from a getter sees it
        // switch to the new batch.
        mTemporaryDeviceList.clear();
        mKnownDeviceRssiList.clear();
        for (ScanResult result : results) {
            // Each device is built once and may go into several sessions, which then share the
            // same object.
            ExtendedBluetoothDevice device = createDevice(result);
            // Example: with sessions 3 and 7 both taking a device, keys 3 and 7 each map to a list
            // holding it; a session that takes nothing gets no key, and get returns null for it.
            for (int i = 0; i < scanSessions.size(); i++) {
                if (BleHelper.getInstance().isSessionDevice(device, (ScanSession) scanSessions.valueAt(i))) {
                    List<ExtendedBluetoothDevice> deviceList = sessionDevices.get(scanSessions.keyAt(i));
                    if (deviceList == null) {
                        deviceList = new ArrayList<>();
                        sessionDevices.put(scanSessions.keyAt(i), deviceList);
                    }
                    deviceList.add(device);
                }
            }
        }
        return sessionDevices;
    }

    /**
     * The type comes from the advertised name, records and service UUIDs; a known device takes its
     * stored settings, a tire pressure sensor its stored or advertised sensor settings.
     */
    private ExtendedBluetoothDevice createDevice(ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        // A missing scan record or missing record bytes gives an empty raw-info list rather than
        // null.
        ArrayList<BLEGAPPRawInfo> rawInfo = scanRecord != null && scanRecord.getBytes() != null
                ? BleHelper.getInstance().parseRawInfo(scanRecord.getBytes()) : new ArrayList<>();
        List<ParcelUuid> serviceUuids = scanRecord != null ? scanRecord.getServiceUuids() : null;
        DeviceType deviceType = DeviceType.create(result.getDevice(), rawInfo, serviceUuids);
        // The need to pair is worked out only for TeasiCore devices; every other type gets false.
        boolean isNeedToPair = deviceType == DeviceType.TeasiCore && BleHelper.getInstance().isNeedToPairTeasiCore(serviceUuids);
        String macAddress = result.getDevice().getAddress();

        // The last-scan entry for this address is passed in; it is null on the first sighting.
        ExtendedBluetoothDevice device = BleHelper.getInstance().createExtendedDevice(result, deviceType, rawInfo, isNeedToPair, mLastScanDeviceList.get(macAddress));
        KnownDevice knownDevice = KnownDeviceHandler.getInstance().getKnownDevice(macAddress);
        // Tire pressure types take the sensor setup even when their address is known, so
        // known-device settings are not applied to them.
        if (BleHelper.getInstance().isTirePressureDevice(deviceType)) {
            BleHelper.getInstance().initTirePressureDevice(deviceType, device);
        } else if (knownDevice != null) {
            device.initUpdateDevice(knownDevice);
        }

        // A known device goes only to the RSSI list and is not added to the last-scan map here;
        // any other device replaces its entry there.
        if (knownDevice != null) {
            mKnownDeviceRssiList.add(device);
        } else {
            mLastScanDeviceList.put(macAddress, device);
        }
        // This is decided by type alone, independent of whether the device is known.
        if (BleHelper.getInstance().isEnabledTemporaryManagedDevice(deviceType)) {
            mTemporaryDeviceList.add(device);
        }
        return device;
    }

    /**
     * This getter and the two below return the live collections, not copies.
     */
    public List<ExtendedBluetoothDevice> getTemporaryDeviceList() {
        return mTemporaryDeviceList;
    }

    public List<ExtendedBluetoothDevice> getKnownDeviceRssiList() {
        return mKnownDeviceRssiList;
    }

    public Map<String, ExtendedBluetoothDevice> getLastScanDeviceList() {
        return mLastScanDeviceList;
    }
}
