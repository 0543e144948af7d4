/*
 * Receives location broadcasts sent by LocationUpdatesService through LocalBroadcastManager and
 * passes each Location on. One lazily made shared instance is both the registered receiver and the
 * holder of the listener set, so the static register, unregister, add and remove methods all act
 * on it. Registered listeners get every location; only when none are registered does the location
 * go to LocationHandler, and then only if location is enabled in ApplicationBase.
 */
package com.lanvedex.mapviewer.androidbase.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationUpdateListener;

import java.util.Collection;
import java.util.HashSet;

/**
 * Broadcast Receiver to handle location updates and send them to the location handler
 */

public class LocationUpdateReceiver extends BroadcastReceiver {

    /**
     * Guards against registering or unregistering the shared instance twice; it is set before the
     * manager call, so repeated registerReceiver calls register only once.
     */
    private static boolean mReceiverRegistered;

    private static LocationUpdateReceiver mInstance;

    private static LocationUpdateReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new LocationUpdateReceiver();
        }
        return mInstance;
    }

    /**
     * Each listener is kept once, and the HashSet gives no fixed notification order.
     */
    private Collection<LocationUpdateListener> mLocationUpdateListeners = new HashSet<LocationUpdateListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is passed on as read, so a broadcast without it hands null to the listeners.
        Location location = intent.getParcelableExtra(LocationUpdatesService.EXTRA_LOCATION);
        notifyLocationUpdateListeners(location);
    }

    public static void registerReceiver(Context context) {
        if (!mReceiverRegistered) {
            mReceiverRegistered = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(getInstance(), new IntentFilter(LocationUpdatesService.ACTION_BROADCAST));
        }
    }

    public static void unregisterReceiver(Context context) {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(getInstance());
        }
    }

    /**
     * Listeners can be added before registerReceiver, but they only get locations once the
     * receiver is registered.
     */
    public static void addListener(LocationUpdateListener listener) {
        getInstance().addLocationUpdateListener(listener);
    }

    public static void removeListener(LocationUpdateListener listener) {
        getInstance().removeLocationUpdateListener(listener);
    }

    private void addLocationUpdateListener(LocationUpdateListener listener) {
        if (!mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.add(listener);
        }
    }

    private void removeLocationUpdateListener(LocationUpdateListener listener) {
        if (mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.remove(listener);
        }
    }

    /**
     * Notify all registered listeners about location updates
     *
     * @param location new location
     */
    private void notifyLocationUpdateListeners(final Location location) {
        // Registered listeners take precedence: while one or more are present, LocationHandler is
        // not called from here at all.
        if (mLocationUpdateListeners.size() > 0) {
            for (LocationUpdateListener listener : mLocationUpdateListeners) {
                listener.onLocationChange(location);
            }
        } else if (ApplicationBase.getAppInstance().isEnableLocation()) {
            LocationHandler.getInstance().onLocationChange(location);
        }
    }
}
