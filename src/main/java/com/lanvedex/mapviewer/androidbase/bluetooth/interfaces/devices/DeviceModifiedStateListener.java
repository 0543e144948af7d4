/*
 * Callback keyed by a device address string that carries an int connection state.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface DeviceModifiedStateListener {
    void onExternalSDKModifiedConnectionStateChanged(String deviceAddress, int connectionState);
}
