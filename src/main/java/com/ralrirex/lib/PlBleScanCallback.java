/*
 * Receives each scan hit: device, raw advertisement bytes and RSSI.
 */
package com.ralrirex.lib;

import android.bluetooth.BluetoothDevice;

public interface PlBleScanCallback {
    void onDeviceFound(BluetoothDevice device, byte[] scanRecord,int rssi);
}
