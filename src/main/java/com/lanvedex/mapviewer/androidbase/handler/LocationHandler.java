/*
 * Holds the app's shared location and navigation state in one instance and broadcasts changes to
 * listener lists. Live updates enter through onLocationChange. It forwards each fix to the map
 * engine, buckets its accuracy, derives the GPS-fix flag from the previous location, stores the
 * new one, notifies location listeners and polls navigation. setPlaceCursor instead stops the live
 * service and injects a manual point. Navigation and turn-instruction changes are found by polling
 * the engine and are reported only when they differ from cached values. checkLocationSettings
 * turns a Play services settings check into a location type and a requester result.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.helper.SoundHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccuracyListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationTypeChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.mapviewer.androidbase.interfaces.TurnInstructionChangeListener;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.TurnInfo;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationHandler {

    /**
     * Thresholds in meters, the unit of Location.getAccuracy. onLocationChange sorts a reading
     * into SMALL, MEDIUM or BIG by comparing it against the first two.
     */
    public final static int ACCURACY_SMALL = 10;
    public final static int ACCURACY_MEDIUM = 30;
    public final static int ACCURACY_BIG = 100;
    public final static int ACCURACY_HUGE = 1000;
    /**
     * MAX_VALUE puts this above every bucket, so changeFix's "greater than MEDIUM" test treats a
     * no-fix level as too poor for a fix.
     */
    public final static int ACCURACY_NO_FIX =  Integer.MAX_VALUE;

    public static final int LOCATION_REQUEST_CHECK_SETTINGS = 3366;

    public static final int LOCATION_STATE_ACCURATE = 1;
    public static final int LOCATION_STATE_INACCURATE = 2;
    public static final int LOCATION_STATE_DISABLED = 3;

    private Location                                    mCurrentLocation;
    private int                                         mAccuracyLevel;
    private int                                         mLocationType = LOCATION_STATE_DISABLED;
    /**
     * Monotonic elapsedRealtime stamp of the last GPS or fused update, not wall-clock time.
     */
    private long                                        mLastLocationMillis;
    private boolean                                     mHasGpsFix = false;
    private boolean                                     mIsInNavigation = false;
    private static boolean                              mIsLocationAnswered = false;
    /**
     * Last turn instruction sent to listeners. It is cleared whenever navigation is off or nobody
     * listens, so the next valid instruction is sent again even if it is equal.
     */
    private TurnInfo                                    mLastTurnInfo;

    /**
     * Iteration over these copy-on-write lists runs on a snapshot, so a listener may add or remove
     * listeners inside a callback. The add methods check contains, so each listener is held at
     * most once.
     */
    private List<LocationAccuracyListener>              mLocationAccuracyListeners = new CopyOnWriteArrayList<>();
    private List<NavigationStateListener>               mNavigationStateListeners = new CopyOnWriteArrayList<>();
    private List<TurnInstructionChangeListener>         mTurnInstructionChangeListener = new CopyOnWriteArrayList<>();
    private List<LocationTypeChangeListener>            mLocationTypeChangeListeners = new CopyOnWriteArrayList<>();
    private List<LocationChangeListener>                mLocationChangeListeners = new CopyOnWriteArrayList<>();

    private static LocationHandler mInstance = null;

    public static LocationHandler getInstance() {
        if (mInstance == null) {
            mInstance = new LocationHandler();
        }
        return mInstance;
    }

    public int getAccuracyLevel() {
        return mAccuracyLevel;
    }

    public boolean hasGpsFix() {
        return mHasGpsFix;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setCurrentLocation(Location loc) {
        mCurrentLocation = loc;
    }

    public long getLastLocationMillis() {
        return mLastLocationMillis;
    }

    public void setLocationType(int locationType) {
        if (mLocationType != locationType) {
            mLocationType = locationType;
            notifyLocationTypeChangeListener();
        }
    }

    /**
     * Called after every live update and every NMEA playback tick. A change in the engine's
     * navigation flag is reported once to navigation listeners. The turn instruction is fetched
     * only while navigating with listeners present, and it is forwarded only if it is valid and
     * not equal to the last one sent.
     */
    public void checkNavigationState() {
        boolean inNavigation = GTMapViewer.getInstance().isInNavigation();
        if (inNavigation != mIsInNavigation) {
            mIsInNavigation = inNavigation;
            onNavigationStateChanged(inNavigation);
        }
        if (inNavigation && mTurnInstructionChangeListener.size() > 0) {
            TurnInfo ti = GTMapViewer.getInstance().getCurrentTurnInstruction();
            if (turnInfoIsValid(ti)) {
                if (!ti.equals(mLastTurnInfo)) {
                    mLastTurnInfo = ti;
                    onTurnInstructionChanged(ti);
                }
            }
        } else
            mLastTurnInfo = null;
    }

    /**
     * Treats null, an empty image name and the literal text "null" as no instruction.
     */
    private boolean turnInfoIsValid(TurnInfo turnInfo) {
        return turnInfo != null && !turnInfo.getTurnInfoImage().isEmpty() && !turnInfo.getTurnInfoImage().equals("null");
    }

    public boolean isInNavigation() {
        return mIsInNavigation;
    }

    public static boolean isLocationAnswered() {
        return mIsLocationAnswered;
    }

    public static void setLocationAnswered(boolean locationAnsered) {
        mIsLocationAnswered = locationAnsered;
    }

    public synchronized void onTurnInstructionChanged(TurnInfo ti) {
        for (TurnInstructionChangeListener listener : mTurnInstructionChangeListener) {
            listener.onTurnInstructionChanged(ti);
        }
    }

    /**
     * A new listener is primed at once while navigating, with the cached instruction or else a
     * freshly fetched valid one. The fetched one is not cached, so checkNavigationState will still
     * broadcast it to everyone later.
     */
    public synchronized void addTurnInstructionChangedListener(TurnInstructionChangeListener listener) {
        if (!mTurnInstructionChangeListener.contains(listener))
            mTurnInstructionChangeListener.add(listener);

        if (isInNavigation()) {
            if (mLastTurnInfo != null)
                listener.onTurnInstructionChanged(mLastTurnInfo);
            else {
                TurnInfo ti = GTMapViewer.getInstance().getCurrentTurnInstruction();
                if (turnInfoIsValid(ti))
                    listener.onTurnInstructionChanged(ti);
            }
        }
    }

    public synchronized void removeTurnInstructionChangedListener(TurnInstructionChangeListener listener) {
        if (mTurnInstructionChangeListener.contains(listener))
            mTurnInstructionChangeListener.remove(listener);
    }

    /**
     * With initialCheckEnabled the listener gets the cached state right away, even when it is
     * false, instead of waiting for the next transition.
     */
    public synchronized void addNavigationStateListeners(NavigationStateListener listener, boolean initialCheckEnabled) {
        if (!mNavigationStateListeners.contains(listener))
            mNavigationStateListeners.add(listener);

        if (initialCheckEnabled) {
            listener.onNavigationStateChanged(mIsInNavigation);
        }
    }

    public synchronized void removeNavigationStateListeners(NavigationStateListener listener) {
        if (mNavigationStateListeners.contains(listener))
            mNavigationStateListeners.remove(listener);
    }

    public synchronized void onNavigationStateChanged(boolean inNavigation) {
        for (NavigationStateListener listener : mNavigationStateListeners) {
            listener.onNavigationStateChanged(inNavigation);
        }
    }

    public synchronized void addLocationAccuracyListener(LocationAccuracyListener listener) {
        if (!mLocationAccuracyListeners.contains(listener))
            mLocationAccuracyListeners.add(listener);
    }

    public synchronized void removeLocationAccuracyListener(LocationAccuracyListener listener) {
        if (mLocationAccuracyListeners.contains(listener)) {
            mLocationAccuracyListeners.remove(listener);
        }
    }

    /**
     * Stores the level before notifying, so listeners reading getAccuracyLevel see the new value.
     * It is called on each bucket change and with ACCURACY_NO_FIX when the fix is lost.
     */
    public synchronized void onAccuracyChange(int newTargetAccuracy) {
        mAccuracyLevel = newTargetAccuracy;
        for (LocationAccuracyListener l : mLocationAccuracyListeners) {
            l.onAccuracyChanged(mAccuracyLevel);
        }
    }

    public synchronized void addLocationTypeChangeListener(LocationTypeChangeListener listener) {
        if (!mLocationTypeChangeListeners.contains(listener))
            mLocationTypeChangeListeners.add(listener);
    }

    public synchronized void removeLocationTypeChangeListener(LocationTypeChangeListener listener) {
        if (mLocationTypeChangeListeners.contains(listener)) {
            mLocationTypeChangeListeners.remove(listener);
        }
    }

    private synchronized void notifyLocationTypeChangeListener() {
        for (LocationTypeChangeListener l : mLocationTypeChangeListeners) {
            l.onLocationTypeChanged(mLocationType);
        }
    }

    public synchronized void addLocationChangeListener(LocationChangeListener listener) {
        if (!mLocationChangeListeners.contains(listener))
            mLocationChangeListeners.add(listener);
    }

    public synchronized void removeLocationChangeListener(LocationChangeListener listener) {
        if (mLocationChangeListeners.contains(listener))
            mLocationChangeListeners.remove(listener);
    }

    /**
     * Listeners may receive a null location before any update, or ACCURACY_NO_FIX after a lost
     * fix.
     */
    public synchronized void notifyLocationChangeListener() {
        for (LocationChangeListener l : mLocationChangeListeners) {
            l.onLocationChanged(mAccuracyLevel, mCurrentLocation);
        }
    }

    /**
     * The live service is stopped first so no real update overwrites the placed point. The engine
     * and listeners then get the point as an accurate fix. An existing Location object is updated
     * in place; otherwise a new GPS-provider one is created.
     */
    public void setPlaceCursor(LatLon latLon) {
        ApplicationBase.getAppInstance().stopLocationService();
        ApplicationBase.getAppInstance().setPlaceCursor(true);
        GTMapViewer.getInstance().setGPSPosition(latLon.getLat(), latLon.getLon());

        Location location = getCurrentLocation();
        if (location == null)
            location = new Location(LocationManager.GPS_PROVIDER);

        location.setLatitude(latLon.getLat());
        location.setLongitude(latLon.getLon());
        location.setAccuracy(ACCURACY_SMALL);
        setCurrentLocation(location);
        onAccuracyChange(ACCURACY_SMALL);
        setLocationType(LOCATION_STATE_ACCURATE);

        notifyLocationChangeListener();
    }

    /**
     * Acts only in place-cursor mode, so calling it during normal tracking does not restart the
     * service.
     */
    public void restoreLocation() {
        if (ApplicationBase.getAppInstance().isPlaceCursor()) {
            ApplicationBase.getAppInstance().setPlaceCursor(false);
            ApplicationBase.getAppInstance().startLocationService();
        }
    }

    /**
     * Order matters here. The engine gets the raw fix first, then accuracy and fix state are
     * updated against the previous location, and only then is the new location stored and
     * broadcast.
     */
    public void onLocationChange(Location location) {
        // Leaves DISABLED directly rather than through setLocationType, so type listeners are not
        // told of this change.
        if (mLocationType == LOCATION_STATE_DISABLED)
            mLocationType = LOCATION_STATE_INACCURATE;

        // Setting the UTC zone after the time makes the getters below return the UTC fields of the
        // same instant.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(location.getTime());
        date.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Calendar.MONTH counts from zero, so the +1 gives the engine months 1 to 12.
        GTMapViewer.getInstance().onLocationChanged(location.getTime(),
                location.getBearing(),
                location.getLongitude(),
                location.getLatitude(),
                (float)location.getAltitude(),
                location.getSpeed(),
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE),
                date.get(Calendar.SECOND));

        float accuracy = location.getAccuracy();
        GTMapViewer.getInstance().onGPSAccuracyReceived(accuracy);

        // Updates from other providers still reach the engine but leave the timestamp unchanged.
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider()) || "fused".equals(location.getProvider()))
            mLastLocationMillis = SystemClock.elapsedRealtime();

        // Under 10 m gives SMALL, 10 to under 30 gives MEDIUM, and anything else gives BIG; for
        // example, 25 m becomes MEDIUM and 45 m becomes BIG. Listeners hear only when the bucket
        // differs from the stored one, and after a lost fix the stored NO_FIX level always
        // differs.
        if (accuracy < ACCURACY_SMALL) {
            if (mAccuracyLevel != ACCURACY_SMALL)
                onAccuracyChange(ACCURACY_SMALL);
        } else if (accuracy < ACCURACY_MEDIUM) {
            if (mAccuracyLevel != ACCURACY_MEDIUM)
                onAccuracyChange(ACCURACY_MEDIUM);
        } else {
            if (mAccuracyLevel != ACCURACY_BIG)
                onAccuracyChange(ACCURACY_BIG);
        }

        // Must run before mCurrentLocation is replaced, because it compares the previous
        // location's time with the new one.
        changeFix(location);
        mCurrentLocation = location;
        notifyLocationChangeListener();
        checkNavigationState();

        // Route solving, e-bike assist warnings and the beep run only while a fix is held. A
        // negative level means no pending warning, and a beep needs a configured resource id above
        // zero.
        if (mHasGpsFix) {
            GTMapViewer.getInstance().solveRoutePlanning();
            int nLevel = GTMapViewer.getInstance().getAndConsumeEbikeAssistLevelWarning();
            if (nLevel >= 0) {
                ApplicationBase.getAppInstance().showAssistLevelWarning(nLevel);
            }
            if (GTMapViewer.getInstance().getAndConsumeBeep()) {
                if (ProjectBase.getInstance().getLocationBeepRes() > 0)
                    SoundHelper.playShortResource(ProjectBase.getInstance().getLocationBeepRes());
            }
        }
    }

    /**
     * A bucket above MEDIUM (BIG or NO_FIX) drops a held fix. Otherwise the previous time minus
     * the new time decides: for example, 1000 minus 2000 is -1000, under 900, so a fix is granted;
     * 1500 or more drops one. If mCurrentLocation is still null when a time branch is reached, the
     * NullPointerException is caught and the fix is cleared.
     */
    private void changeFix(Location location) {
        try {
            if (mAccuracyLevel > ACCURACY_MEDIUM) {
                if (mHasGpsFix)
                    setGpsFix(false);
            } else if (mCurrentLocation.getTime()-location.getTime() < 900 && !mHasGpsFix) {
                setGpsFix(true);
            } else if (mHasGpsFix && mCurrentLocation.getTime()-location.getTime() >= 1500) {
                setGpsFix(false);
            }
        }
        catch(NullPointerException e) {
            setGpsFix(false);
        }
    }

    /**
     * Pushes the flag to the engine. Losing the fix also sets ACCURACY_NO_FIX and notifies
     * accuracy listeners, which is why the next good reading always notifies again.
     */
    public void setGpsFix(boolean hasFix) {
        mHasGpsFix = hasFix;
        GTMapViewer.getInstance().setHasFix(mHasGpsFix);
        if (!mHasGpsFix)
            onAccuracyChange(ACCURACY_NO_FIX);
    }

    /**
     * Returns without calling the requester when Play services are unsupported or no activity
     * exists. Otherwise it checks the activity's live request, or a high-accuracy default if there
     * is none. Success reports RESULT_OK and ACCURATE. Any failure reports RESULT_CANCELED and
     * DISABLED, and a resolvable failure also opens the settings dialog.
     */
    public void checkLocationSettings(final LocationAccessRequester requester) {
        if (!ProjectBase.getInstance().isPlayServiceSupported() || ApplicationBase.getAppInstance().getActivity() == null)
            return;

        LocationRequest live = ApplicationBase.getAppInstance().getActivity().getLocationRequest();
        LocationRequest locationRequest;
        if (live == null) {
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            locationRequest = live;
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(ApplicationBase.getAppInstance().getApplicationContext()).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied.
                    notifyLocationSettingsRequester(requester, Activity.RESULT_OK);
                    setLocationType(LOCATION_STATE_ACCURATE);
                } catch (ApiException exception) {
                    if (exception.getStatusCode() != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        // Location settings are not satisfied and cannot be fixed by a dialog.
                        notifyLocationSettingsRequester(requester, Activity.RESULT_CANCELED);
                        setLocationType(LOCATION_STATE_DISABLED);
                    } else {
                        // The requester is told CANCELED before the dialog opens. The dialog's own
                        // outcome arrives later under LOCATION_REQUEST_CHECK_SETTINGS in the
                        // Fragment's or Activity's onActivityResult.
                        notifyLocationSettingsRequester(requester, Activity.RESULT_CANCELED);
                        setLocationType(LOCATION_STATE_DISABLED);
                        // Location settings are not satisfied, but could be fixed by showing the
                        // user a dialog.
                        try {
                            // Cast to a resolvable exception.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Show the resolution dialog.
                            if (requester instanceof Fragment) {
                                ((Fragment) requester).startIntentSenderForResult(
                                        resolvable.getResolution().getIntentSender(),
                                        LOCATION_REQUEST_CHECK_SETTINGS,
                                        null, 0, 0, 0, null);
                            } else {
                                // The activity is read again here because the check completes
                                // asynchronously; if there is none, no dialog is shown.
                                if (ApplicationBase.getAppInstance().getActivity() != null)
                                    resolvable.startResolutionForResult(ApplicationBase.getAppInstance().getActivity(),
                                            LOCATION_REQUEST_CHECK_SETTINGS);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        } catch (ClassCastException e) {
                            // Ignore the error.
                        }
                    }
                }
            }
        });
    }

    private void notifyLocationSettingsRequester(LocationAccessRequester requester, int result) {
        if (requester != null) {
            requester.onResult(result);
        }
    }

}
