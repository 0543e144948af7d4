package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle recording events
 */
public interface AutomaticRecordingStateListener {

    /**
     * Recording state has changed
     *
     * @param state changed recording state
     */
    void onRecordingStateChanged(int state);

}
