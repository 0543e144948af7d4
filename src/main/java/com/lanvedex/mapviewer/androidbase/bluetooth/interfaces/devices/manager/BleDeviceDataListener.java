/*
 * Per-device callbacks for an int GATT error code and a save-data request; both sensor listeners
 * in this package extend it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

public interface BleDeviceDataListener {
    void onGattError(BluetoothDevice relatedDevice, int error);
    void onSaveDeviceDataRequest(BluetoothDevice relatedDevice);
}
