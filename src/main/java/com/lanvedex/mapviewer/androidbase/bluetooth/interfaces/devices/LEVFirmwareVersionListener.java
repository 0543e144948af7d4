/*
 * Callback that passes the device firmware version as a string.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface  LEVFirmwareVersionListener {
    void onFirmwareVersion(String deviceFirmware);
}
