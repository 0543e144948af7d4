/*
 * Callbacks for assist level changes, limit hits and manual-set availability, each tagged with its
 * BluetoothDevice.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface LEVAssistDataListener {
    /**
     * The assist level arrives as both a name string and a value string, plus an int stride
     * figure.
     */
    void onAssistLevelChanged(BluetoothDevice relatedDevice, String assistLevelName, String assistLevel, int strideMetersPerKPH);
    void onAssistLevelLimitReached(BluetoothDevice relatedDevice, boolean upperOrLower, boolean reversedGear);
    void onAssistManualSetEnabled(BluetoothDevice relatedDevice, boolean enabled);
}
