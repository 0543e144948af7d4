/*
 * Three change callbacks with no arguments, so implementers must read the new values from
 * somewhere else.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface EbikeStateListener {
    void onAssistLevelChanged();
    void onRHAChanged();
    void onLightStateChanged();
}
