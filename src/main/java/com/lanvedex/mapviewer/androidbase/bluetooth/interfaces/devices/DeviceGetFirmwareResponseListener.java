/*
 * Callback that receives a firmware version string as a response.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface DeviceGetFirmwareResponseListener {
    void onGetFirmwareResponse(String firmwareVersion);
}
