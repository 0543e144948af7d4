/*
 * Callback whose boolean tells whether new firmware is needed.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVFirmwareDownloadListener {
    public void onFWDownload(boolean isNeededNewFW);
}
