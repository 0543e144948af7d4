/*
 * Three callbacks with no arguments, covering Wi-Fi use, readiness to send and a sent message.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface WifiMessageSentListener {
    void onUseWifiConnection();
    void onWifiReadyToSend();
    void onWifiMessageSent();
}
