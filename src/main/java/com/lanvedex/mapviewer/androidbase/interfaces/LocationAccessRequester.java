package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for requesting location permission
 */
public interface LocationAccessRequester {

    /**
     * Callback to handle location permission result
     *
     * @param requestCode location permission request code
     */
    void onResult(int requestCode);
}
