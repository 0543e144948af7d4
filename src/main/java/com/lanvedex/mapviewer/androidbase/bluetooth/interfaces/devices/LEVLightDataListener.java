/*
 * Per-device light callbacks: an int light state, and a boolean for whether manual light control
 * is available.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface LEVLightDataListener {
    void onLightStateChanged(BluetoothDevice relatedDevice, int lightState);
    void onLightManualSetAvailable(BluetoothDevice relatedDevice, boolean manualLightEnabled);
}
