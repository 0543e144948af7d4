package com.lanvedex.mapviewer.androidbase.interfaces;

import android.location.Location;

/**
 * Interface for handle location change events
 */
public interface LocationChangeListener {

    /**
     * Location changed
     *
     * @param distance divide traveled distance and zeroed distance at this moment (0: during traveling, 1: start point zero, 2: half zero...)
     * @param location new location
     */
    void onLocationChanged(int distance, Location location);

}
