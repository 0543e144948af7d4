/*
 * Callback with no arguments confirming that a thrust factor was saved.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVThrustFactorResponseListener {
    public void onThrustFactorSaved();
}
