/*
 * Stand-in for the Google Play services check on the Robolectric host: the host counts as a phone
 * that has Play services, so the check answers that they are available.
 */
package com.lanvedex.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; the real method checks the device's Play services.
        return ConnectionResult.SUCCESS;
    }
}
