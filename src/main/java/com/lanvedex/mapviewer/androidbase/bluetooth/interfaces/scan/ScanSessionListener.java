/*
 * Reports a scan session, keyed by scan time and region type: the devices found and, when it ends,
 * a region result and device type.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

import java.util.List;

public interface ScanSessionListener {
    void onScanSessionResult(int scanTime, int regionType, List<ExtendedBluetoothDevice> bluetoothDevices);
    void onScanSessionEnded(int scanTime, int regionType, int regionResult, DeviceType deviceType);
}
