/*
 * Callback with no arguments that signals a firmware version check.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVFirmwareVersionCheckListener {
    public void onFWVersionCheck();
}
