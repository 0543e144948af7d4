/*
 * Callback carrying an int connection state, the affected BluetoothDevice and a separate
 * related-device state int.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface DeviceStateListener {
    void onConnectionStateChanged(int connectionState, BluetoothDevice bluetoothDevice, int relatedDeviceState);
}
