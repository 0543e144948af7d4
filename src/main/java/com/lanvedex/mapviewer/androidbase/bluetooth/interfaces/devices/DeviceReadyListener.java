/*
 * Callback that passes on a BluetoothDevice reported as ready.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface DeviceReadyListener {
    void onDeviceReady(BluetoothDevice device);
}
