/*
 * Callback with no arguments that signals a serial number timeout.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVSerialNumberTimeoutListener {
    public void onSerialNumberTimeout();
}
