/*
 * Callback that passes power in watts without naming any device.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface ScooterDataChangeListener {
    public void onEPowerChanged(int powerWatts);
}
