/*
 * Callbacks reporting a DFU run for a BluetoothDevice: connection state, process state changes,
 * transfer progress with speeds and part counts, and errors.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu;

import android.bluetooth.BluetoothDevice;

public interface DfuStateListener {
    void onDfuDeviceConnectionStateChanged(BluetoothDevice device, int state);
    void onDfuProcessEvent(BluetoothDevice device, int newState);
    void onDfuProgressChanged(BluetoothDevice device, int percent, float speed, float avgSpeed, int currentPart, int totalParts);
    void onDfuError(BluetoothDevice device, int error, int errorType, String message);
}
