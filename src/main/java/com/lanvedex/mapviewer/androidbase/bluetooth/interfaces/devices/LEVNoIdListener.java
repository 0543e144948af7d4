/*
 * Callback with no arguments that signals no identifier was obtained.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVNoIdListener {
    public void onNoIdentifier();
}
