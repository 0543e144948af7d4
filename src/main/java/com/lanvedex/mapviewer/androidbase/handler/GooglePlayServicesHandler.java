/*
 * Checks Google Play services through GoogleApiAvailability against the application context and
 * builds the library's error dialog for the resulting status. The project's support flag can make
 * the check pass without asking the device.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;

public class GooglePlayServicesHandler {
    /**
     * Request code passed with the error dialog so the activity can recognize the resolution
     * result.
     */
    public static final int GOOGLE_PLAY_SERVICES_REQUEST_CODE = 8765;
    private static GooglePlayServicesHandler mInstance;

    public static GooglePlayServicesHandler getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new GooglePlayServicesHandler();
        }

        return mInstance;
    }
    
    /**
     * The status is read fresh on each call; GoogleApiAvailability can return null for a status
     * the user can't resolve.
     */
    public Dialog getGooglePlayServicesErrorDialog(Activity activity) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, getGooglePlayServicesStatus(), GOOGLE_PLAY_SERVICES_REQUEST_CODE);
    }

    public boolean isGooglePlayServicesAvailable() {
        // True with no device check when the project says Play services aren't supported;
        // otherwise only a SUCCESS status counts.
        return !ProjectBase.getInstance().isPlayServiceSupported() ||
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ApplicationBase.getAppInstance().getApplicationContext()) == ConnectionResult.SUCCESS;
    }
    
    private int getGooglePlayServicesStatus() {
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ApplicationBase.getAppInstance().getApplicationContext()));
    }

}
