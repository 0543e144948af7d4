/*
 * Reports connection both as a plain boolean and as a finer-grained int state.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface LEVConnectionListener {
    void onConnectedChanged(boolean isConnected);
    void onModifiedConnectionStateChanged(int modifiedConnectionState);
}
