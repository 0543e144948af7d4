package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle location accuracy events
 */
public interface LocationAccuracyListener {

    /**
     * Location accuracy changed
     *
     * @param accuracyStatus new location accuracy status
     */
    void onAccuracyChanged(int accuracyStatus);
}
