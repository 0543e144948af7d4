/*
 * Receives a new recording state, passed as a single byte.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

public interface RecordingStateListener {
    void onNewState(byte state);
}
