/*
 * Connecting and disconnecting callbacks: connecting names the device by a MAC string, while
 * disconnecting passes a BluetoothDevice.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface ExternalSDKDeviceListener {
    void onDeviceConnecting(String macAddress);
    void onDeviceDisconnecting(BluetoothDevice bluetoothDevice);
}
