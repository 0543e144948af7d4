/*
 * Stand-in for Google Play services' fused location provider on the Robolectric host
 * (robolectric.properties): the fused client takes its fixes from the platform's LocationManager
 * (the GPS provider), and the location settings check is satisfied when the phone's location is on.
 */
package com.lanvedex.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocation {

    @RealObject
    private FusedLocationProviderClient mClient;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApi<?> client) {
        return (LocationManager) client.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        mListeners.put(callback, listener);
        // Only the request's interval is used: its priority and smallest displacement are ignored,
        // and fixes come from the GPS provider alone.
        locationManager(mClient).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, looper);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            locationManager(mClient).removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Location> getLastLocation() {
        // Only the GPS provider's last fix is returned, where the real client can give a fused
        // location.
        return Tasks.forResult(locationManager(mClient).getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    /** The location settings check: satisfied while the phone's location is on. */
    @Implements(SettingsClient.class)
    public static class ShadowSettingsClient {
        @RealObject
        private SettingsClient mClient;

        @Implementation
        protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            // The request's contents are ignored, unlike the real check, which tests what the
            // request asks for.
            if (locationManager(mClient).isLocationEnabled()) {
                return Tasks.forResult(new LocationSettingsResponse());
            }
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
    }
}
