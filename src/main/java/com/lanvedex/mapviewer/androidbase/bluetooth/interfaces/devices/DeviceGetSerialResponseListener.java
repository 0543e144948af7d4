/*
 * Callback that receives a serial number string as a response.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface DeviceGetSerialResponseListener {
    void onGetSerialResponse(String serialNumber);
}
