/*
 * Delivers a float reading per BluetoothDevice with its sequence number, log type and timestamp.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

import android.bluetooth.BluetoothDevice;

public interface StatCapUIUpdateListener {
    void onStatCapDataReceivedChanged(BluetoothDevice bluetoothDevice, float data, int sequenceNumber, int statCapsLogType, long timestamp);
}
