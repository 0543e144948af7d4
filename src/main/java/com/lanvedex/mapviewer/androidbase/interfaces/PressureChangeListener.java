package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle pressure change events
 */

public interface PressureChangeListener {

    /**
     * Barometer has been change
     *
     * @param altitude new barometer altitude
     */
    void onPressureValueChanged(float altitude);

}
