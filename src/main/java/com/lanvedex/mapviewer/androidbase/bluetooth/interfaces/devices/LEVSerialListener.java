/*
 * Callback that passes a serial number string to the implementer.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVSerialListener {
    public void onSerial(String serial);
}
