/*
 * Callbacks for device connect and disconnect, plus scan session requests and stops, each passing
 * a device, a session or an int reason code.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;

public interface AdvertiseDeviceListener {
    void onDeviceConnected(BluetoothDevice bluetoothDevice);
    void onDeviceDisconnected(BluetoothDevice bluetoothDevice);

    /**
     * This is the only method in this file that returns a value: the implementer answers a scan
     * session request with an int.
     */
    int onScanSessionRequest(ScanSession scanSession, int allowedScanSessionReason);
    void onScanSessionStop(int finishedScanSessionReason);
}
