/*
 * Per-device callbacks for type discovery, a change notice that carries no value, and receipt of
 * an identifier string.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface LEVBaseDataListener {
    public void onDeviceTypeDiscovered(BluetoothDevice launchedDevice);

    public void onRHAChanged(BluetoothDevice relatedDevice);

    void onDeviceIdentifierReceived(BluetoothDevice relatedDevice, String deviceIdentifier);
}
