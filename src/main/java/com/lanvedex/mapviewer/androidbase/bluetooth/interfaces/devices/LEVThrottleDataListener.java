/*
 * Per-device callback reporting whether a throttle is available.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface LEVThrottleDataListener {
    void onThrottleAvailable(BluetoothDevice relatedDevice, boolean available);
}
