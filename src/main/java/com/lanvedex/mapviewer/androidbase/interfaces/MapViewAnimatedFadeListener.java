package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle animation of map
 **/

public interface MapViewAnimatedFadeListener {

    /**
     * Start animation for map
     *
     * @param fadeIn true: fade in, false: fade out
     */
    void startAnimatedFadeOnMapView(boolean fadeIn);
}
