package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle track player events
 */

public interface ReplayListener {

    /**
     * Callback after a line has been replayed
     */
    void replayLine();

    /**
     * Callback after a track has been successfully replayed
     */
    void replayFinished();
}
