package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

/**
 * The firmware update stages: prepare, then the process ending in success or failure.
 */
public interface FirmwareUpdateListener {

    void onFirmwareUpdatePrepareFinished();              // Initiate firmware update after preparing is finished
    void onFirmwareUpdateProcessFinished();              // Show successful info from the firmware update process
    void onFirmwareUpdateProcessFailed();                // Show error info from the firmware update process

}
