/*
 * Callback that passes the temporary state code first and the ExtendedBluetoothDevice second, the
 * reverse of KnownDeviceStateListener's order.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

public interface TemporaryDeviceStateListener {
    void onTemporaryDeviceStateChanged(int tempState, ExtendedBluetoothDevice relatedDevice);
}
