/*
 * Callbacks for firmware update success and liveness, and for firmware header start or failure.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

public interface FirmwareHeaderListener {
    void onFirmwareUpdateSuccess();
    void onFirmwareUpdateAlive();
    void onFirmwareHeaderStarted();
    void onFirmwareHeaderFailed();
}
