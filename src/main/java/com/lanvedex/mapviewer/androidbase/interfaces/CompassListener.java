package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle compass events
 */

public interface CompassListener {

    /**
     * Compass reference needs to be calibrated
     */
    void calibrationNeeded();

    /**
     * Calibration is not needed anymore
     */
    void calibrationFinished();

    /**
     * Compass direction has changed
     *
     * @param value new compass direction
     */
    void onDirectionChanged(float value);
}
