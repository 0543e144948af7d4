package com.lanvedex.mapviewer.androidbase.location;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;

/**
 * Background service to receive location updates
 */
public class LocationUpdatesService extends Service {

    /**
     * Action and extra names are prefixed with the package name to keep them distinct from other
     * broadcasts.
     */
    private static final String PACKAGE_NAME = LocationUpdatesService.class.getPackage().getName();

    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";

    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * The minimum distance for active location updates.
     * Updates will never be more frequent than this value.
     */
    private static final float MINIMUM_DISTANCE_IN_METERS = 0;

    /**
     * Returned to binding clients so they can reach this service instance directly.
     */
    private final IBinder mBinder = new LocalBinder();

    private boolean mIsPlayServiceSupported;

    private FusedLocationProviderClient mFusedLocationClient;

    private LocationManager mLocationManager;

    private LocationCallback mFusedLocationCallback;

    private GpsStatus.Listener mLocationManagerGpsStatusListener;

    private GnssStatus.Callback mLocationManagerGnssStatusCallback;

    private LocationRequest mFusedLocationRequest;

    private String mLocationManagerProvider;

    private LocationListener mLocationManagerListener;

    private Location mLocation;

    @Override
    public void onCreate() {
        // Chooses once, at creation, between the fused provider and the platform location manager;
        // all later calls branch on this flag.
        mIsPlayServiceSupported = ProjectBase.getInstance().isPlayServiceSupported();
        if (mIsPlayServiceSupported) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the most recent location of a batch is forwarded.
                    onNewLocation(locationResult.getLastLocation());
                }

            };
        } else {
            mLocationManager = (LocationManager) ApplicationBase.getAppInstance().getSystemService(Context.LOCATION_SERVICE);
            mLocationManagerListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    onNewLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            // The GPS status listener is only used with the platform location manager, to track
            // fix state.
            mLocationManagerGpsStatusListener = event -> {
                gpsStatusChanged(event);
            };
            // GpsStatus listeners throw from API 31 on (target 31+): the same events come from GnssStatus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLocationManagerGnssStatusCallback = new GnssStatus.Callback() {
                    @Override
                    public void onStarted() { gpsStatusChanged(GpsStatus.GPS_EVENT_STARTED); }

                    @Override
                    public void onStopped() { gpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED); }

                    @Override
                    public void onFirstFix(int ttffMillis) { gpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX); }

                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) { gpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS); }
                };
            }
        }
        // Must run before getLastLocation, which on the platform path needs the provider chosen
        // here.
        createLocationRequest();
        getLastLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stop location service when started from the notification action
        try {
            // Any exception here is swallowed, and the service is not recreated by the system
            // after being killed.
            if (intent != null && intent.getAction() != null) {
                boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
                if (startedFromNotification) {
                    removeLocationUpdates();
                    stopSelf();
                }
            }
        } catch (Exception ignored) {}

        /**
         * START_STICKY    - if system kills the service, automatic recreation.(and again call onStartCommand() method)
         * START_NOT_STICKY  - doesn't recreate service, unless there are pending intents to start it.
         * START_REDELIVER_INTENT  - same as START_STICKY but with previous intent which was passed to the service.
         * START_STICKY_COMPATIBILTY  - same as START_STICKY but not guarenteed callback of onStartCommand().
         */
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Called when a client (see reason in @link #requestLocationUpdates) comes to the
        // foreground and binds with this service. The service should cease to be a foreground
        // service when that happens.
        stopForeground(true);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Called when a client (MainActivity) returns to the foreground
        // and binds once again with this service. The service should cease to be a
        // foreground service when that happens.
        stopForeground(true);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called when the last client (MainActivity)
        // unbinds from this service. If this method is called due to a configuration change in MainActivity
        // a notification should be created so the service can continue running.
        startForeground(NotificationService.NOTIFICATION_ID, NotificationService.getNotification());
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    public LocationRequest getFusedLocationRequest() {
        return mFusedLocationRequest;
    }

    /**
     * Makes a request for location updates.
     */
    public void requestLocationUpdates() {
        try {
            // Started as well as bound so it can outlive its clients; an IllegalStateException
            // from background start limits is ignored.
            this.startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        } catch (IllegalStateException ignored) {

        }

        if (mIsPlayServiceSupported) {
            try {
                // Callbacks are delivered on the calling thread's looper, so this must be called
                // from a thread that has one.
                mFusedLocationClient.requestLocationUpdates(mFusedLocationRequest, mFusedLocationCallback, Looper.myLooper());
            } catch (SecurityException ignored) {
            }
        } else {
            // On the platform path nothing is requested when no enabled provider matched the
            // criteria.
            if (mLocationManagerProvider != null) {
                mLocationManager.requestLocationUpdates(mLocationManagerProvider, UPDATE_INTERVAL_IN_MILLISECONDS, MINIMUM_DISTANCE_IN_METERS, mLocationManagerListener);
                if (mLocationManagerGnssStatusCallback != null)
                    mLocationManager.registerGnssStatusCallback(mLocationManagerGnssStatusCallback);
                else
                    mLocationManager.addGpsStatusListener(mLocationManagerGpsStatusListener);
            }
        }
    }

    /**
     * Removes location updates.
     */
    public void removeLocationUpdates() {
        if (mIsPlayServiceSupported) {
            try {
                mFusedLocationClient.removeLocationUpdates(mFusedLocationCallback);
                // Stopping the service only takes effect once no clients remain bound.
                stopSelf(); // stop service manually
            } catch (SecurityException unlikely) {
            }
        } else {
            // Unlike requestLocationUpdates, this does not check for a missing provider.
            mLocationManager.removeUpdates(mLocationManagerListener);
            if (mLocationManagerGnssStatusCallback != null)
                mLocationManager.unregisterGnssStatusCallback(mLocationManagerGnssStatusCallback);
            else
                mLocationManager.removeGpsStatusListener(mLocationManagerGpsStatusListener);
            stopSelf();
        }
    }

    /**
     * Sets the location request parameters.
     */
    @SuppressLint("VisibleForTests")
    private void createLocationRequest() {
        if (mIsPlayServiceSupported) {
            mFusedLocationRequest = new LocationRequest();
            mFusedLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            // Fastest interval 900 ms, just under the 1000 ms requested interval, lets slightly
            // early fixes through.
            mFusedLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS - 100);
            mFusedLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Max wait equal to the interval means updates are not batched.
            mFusedLocationRequest.setMaxWaitTime(UPDATE_INTERVAL_IN_MILLISECONDS);
        } else {
            setLocationManagerProvider();
        }
    }

    private void getLastLocation() {
        if (mIsPlayServiceSupported) {
            try {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
                    // A null result, as when no location was ever known, leaves the cached
                    // location untouched.
                    if (task.isSuccessful() && task.getResult() != null) {
                        mLocation = task.getResult();
                    }
                });
            } catch (SecurityException ignored) {
            }
        } else {
            if (mLocationManagerProvider != null) {
                // May be null if the provider has no cached fix.
                mLocation = mLocationManager.getLastKnownLocation(mLocationManagerProvider);
            }
        }
    }

    private void onNewLocation(Location location) {
        mLocation = location;
        // broadcast the new location to the registered receivers
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        // Delivered only inside this process through the local broadcast manager, picked up by
        // LocationUpdateReceiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void gpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                LocationHandler.getInstance().setGpsFix(true);
                break;
            case GpsStatus.GPS_EVENT_STARTED:
                // Reports a coarse accuracy of 1000 while the receiver is only starting and has no
                // fix yet.
                LocationHandler.getInstance().onAccuracyChange(1000);
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                LocationHandler.getInstance().setGpsFix(false);
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Fix is assumed while a location arrived within 3 s, and lost once none has
                // arrived for 10 s; between these the state stays as it is.
                if (((SystemClock.elapsedRealtime() - LocationHandler.getInstance().getLastLocationMillis()) < 3000) && !LocationHandler.getInstance().hasGpsFix()) {
                    LocationHandler.getInstance().setGpsFix(true);
                } else if (LocationHandler.getInstance().hasGpsFix() && SystemClock.elapsedRealtime() - LocationHandler.getInstance().getLastLocationMillis() >= 10000) {
                    LocationHandler.getInstance().setGpsFix(false);
                }
                break;
        }
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @SuppressLint("MissingPermission")
    private void setLocationManagerProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        // Only enabled providers are considered; null if none is available.
        mLocationManagerProvider = mLocationManager.getBestProvider(criteria, true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the app's task is swiped away.
        removeLocationUpdates();
        stopSelf();
    }
}
