package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

// Device RSSI state listener will receive RSSI state from Bluetooth Manager related devices
public interface DeviceRssiStateListener {
    /**
     * Carries both the RSSI state and the device state for the same device.
     */
    void onDeviceRssiStateChanged(BluetoothDevice relatedDevice, int rssiState, int deviceState);
}
