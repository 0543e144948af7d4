/*
 * Per-device lock callbacks: a manual lock status change and lock availability, both given as
 * booleans.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface LEVLockDataListener {
    void onLockStatusChanged(BluetoothDevice relatedDevice, boolean manualLockEnabled);
    void onLockAvailable(BluetoothDevice relatedDevice, boolean lockAvailable);
}
