package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle location type events
 */
public interface LocationTypeChangeListener {

    /**
     * Location type changed
     *
     * @param locationType new location type
     */
    void onLocationTypeChanged(int locationType);

}
