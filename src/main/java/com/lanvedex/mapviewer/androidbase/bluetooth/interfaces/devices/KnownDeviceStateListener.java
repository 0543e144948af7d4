/*
 * Callbacks on an ExtendedBluetoothDevice: one for a lasting state that also carries a name
 * string, one for a temporary state code.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

public interface KnownDeviceStateListener {
    void onKnownDeviceStateChanged(ExtendedBluetoothDevice neighbor, int relatedDeviceState, String neighborName);
    void onKnownDeviceTemporaryStateChanged(ExtendedBluetoothDevice relatedDevice, int tempState);
}
