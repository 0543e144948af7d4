/*
 * Callback pair reporting adapter enable flag changes and raw int adapter state codes.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth;

public interface BleStateListener {
    void onAdapterEnableChanged(boolean isAdapterEnabled);
    void onAdapterStateChanged(int adapterState);
}
