package com.lanvedex.mapviewer.androidbase.interfaces;

import android.location.Location;

/**
 * Interface for handle location events
 */

public interface LocationUpdateListener {

    /**
     * Update location with a new location
     *
     * @param location new location
     */
    void onLocationChange(Location location);
}
