/*
 * Per-device power callbacks: power in watts as an int, and a flag for whether power data is
 * available.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface LEVPowerDataListener {
    void onEPowerChanged(BluetoothDevice relatedDevice, int powerWatts);
    void onEPowerAvailable(BluetoothDevice relatedDevice, boolean ePowerAvailable);
}
