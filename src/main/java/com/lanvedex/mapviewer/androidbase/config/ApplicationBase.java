/*
 * Base Application that tracks whether the process is in the foreground, holds the current
 * location activity and routes location, compass, pressure sensor and dialog requests to their
 * helpers. attachBaseContext installs the ProjectBase singleton, and MultiDex when asked, before
 * onCreate registers for process lifecycle events and installs the Bluetooth settings; subclasses
 * supply all three through the abstract methods. The ON_START and ON_STOP callbacks flip the
 * foreground flag, start or stop the compass and release or take a wake lock. This class only
 * reads the static mInstance, so getAppInstance returns null unless a subclass assigns it.
 */
package com.lanvedex.mapviewer.androidbase.config;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.enums.ScreenExceptionType;
import com.lanvedex.mapviewer.androidbase.handler.DialogHandler;
import com.lanvedex.mapviewer.androidbase.handler.NmeaPlayer;
import com.lanvedex.mapviewer.androidbase.helper.CompassHelper;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.helper.PressureSensorHelper;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdateReceiver;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;

public abstract class ApplicationBase extends Application implements LifecycleObserver {

    /**
     * The activity that location start and stop are handed to; those methods do nothing while it
     * is null.
     */
    private LocationServiceActivity mActivity;
    /**
     * Created on the first qualifying background transition and kept for reuse; taken in
     * inBackground and released in inForeground.
     */
    private PowerManager.WakeLock mWakeLock;

    protected static ApplicationBase mInstance;
    private boolean mIsEnableLocation = false;
    /**
     * Starts true so the app counts as foreground before the first lifecycle event arrives.
     */
    private boolean mApplicationForeground = true;
    private boolean mPlaceCursor = false;


    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the bound service to return a KillBinder; the service is then
            // started through that binder with the app instance as context.
            NotificationService.KillBinder killBinder = ((NotificationService.KillBinder) service);
            killBinder.service.startService(new Intent(ApplicationBase.getAppInstance() , NotificationService.class));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here makes the annotated ON_START and ON_STOP methods run for the whole
        // process rather than for a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        BTSettingsBase.setInstance(setBTSettingsInstance());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so ProjectBase is available to anything onCreate
        // touches.
        ProjectBase.setInstance(setProjectInstance());
        if(isMultiDexApplication()) {
            MultiDex.install(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void inForeground() {
        Log.d("LIFECYCLE", "APP Foreground");
        mApplicationForeground = true;
        // The compass restarts only if location was enabled through startLocationService or
        // setEnableLocation.
        if(getAppInstance().isEnableLocation()) {
            startCompass();
        }
        // The lock object is kept after release so the next background transition can reuse it.
        if(mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void inBackground() {
        Log.d("LIFECYCLE", "APP Background");
        mApplicationForeground = false;
        // The compass is stopped whatever the location state is.
        stopCompass();
        // Huawei devices stop location updates in background unless a wake lock is held
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.MANUFACTURER.toLowerCase().equals("huawei")){
            try {
                // Failures while creating or acquiring the lock are printed and ignored, and the
                // app carries on without it.
                if(mWakeLock == null) {
                    mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lanvedex.smartphoneapps:LocationManagerService");
                }
                mWakeLock.acquire();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public boolean appIsInBackground() {
        return !mApplicationForeground;
    }

    public boolean appIsInForeground() {
        return mApplicationForeground;
    }

    public static ApplicationBase getAppInstance() {
        return mInstance;
    }

    public boolean useAccountSolution() {
        return GTMapViewer.getInstance().useAccountSolution();
    }

    public LocationServiceActivity getActivity() {
        return mActivity;
    }

    public void setActivity(LocationServiceActivity activity) {
        // Null or an equal activity is ignored, so this method can never clear the stored
        // reference.
        if (activity == null || activity.equals(mActivity)) {
            return;
        }
        mActivity = activity;
    }

    public void startLocationService() {
        // Skipped when there is no activity or a simulated source drives the position; the enabled
        // flag then stays unchanged.
        if (mActivity != null && !locationSimulationInProgress()) {
            setEnableLocation(true);
            mActivity.startLocationService();
            // The receiver is registered with the application context, not the activity.
            LocationUpdateReceiver.registerReceiver(mInstance.getApplicationContext());
        }
    }

    public void stopLocationService() {
        // Unlike start, stop does not check for simulation, so it clears the flag whenever an
        // activity exists.
        if (mActivity != null) {
            setEnableLocation(false);
            mActivity.stopLocationService();
            LocationUpdateReceiver.unregisterReceiver(mInstance.getApplicationContext());
        }
    }

    public boolean isPlaceCursor() {
        return mPlaceCursor;
    }

    public void setPlaceCursor(boolean placeCursor) {
        mPlaceCursor = placeCursor;
    }

    private boolean locationSimulationInProgress() {
        // Any one of the two replays, a running NMEA player or a placed cursor counts as
        // simulation.
        return GTMapViewer.getInstance().CANLogReplayInProgress() ||
                GTMapViewer.getInstance().replayInProgress() ||
                NmeaPlayer.getInstance().isRunning() ||
                mPlaceCursor;
    }

    public void setEnableLocation(boolean enableLocation) {
        mIsEnableLocation = enableLocation;
    }

    public boolean isEnableLocation() {
        return mIsEnableLocation;
    }

    public void startCompass() {
        // The check keeps a running compass from being started a second time.
        if(!CompassHelper.getInstance().isCompassIsRunning()) {
            CompassHelper.getInstance().startCompass();
        }
    }

    public void stopCompass() {
        CompassHelper.getInstance().stopCompass();
    }

    public void startPressureSensor() {
        PressureSensorHelper.getInstance().start();
    }

    public void stopPressureSensor() {
        PressureSensorHelper.getInstance().stop();
    }

    public void showDialog(DialogBase dialogBase) {
        // The short forms default to an empty key, QUEUE priority, DISCARD background store, ONE
        // instance and group -1.
        showDialog(dialogBase,"",DialogHelper.GTDialogPriority.QUEUE,DialogHelper.GTDialogBackgroundStore.DISCARD, DialogHelper.GTDialogInstanceCount.ONE, -1);
    }

    public void showDialog(DialogBase dialogBase, String key) {
        showDialog(dialogBase,key,DialogHelper.GTDialogPriority.QUEUE,DialogHelper.GTDialogBackgroundStore.DISCARD, DialogHelper.GTDialogInstanceCount.ONE, -1);
    }

    public void showDialog(DialogBase dialogBase, String key, DialogHelper.GTDialogPriority priority, DialogHelper.GTDialogBackgroundStore shouldBeStored, DialogHelper.GTDialogInstanceCount instanceCount, int groupId) {
        // A null dialog is dropped without calling the handler.
        if(dialogBase != null) {
            DialogHandler.getInstance().showDialog(dialogBase,key, priority, shouldBeStored, instanceCount, groupId);
        }
    }

    public void runDialogEvent(String key, DialogHelper.GTDialogInterfaceEvent event) {
        if(key != null && event != null) {
            DialogHandler.getInstance().runDialogEvent(key, event);
        }
    }

    public boolean isEnableOnCurrentScreen(ScreenExceptionType exceptions){
        // With no activity every screen counts as enabled; otherwise the activity must also be a
        // BaseActivity for the cast to succeed.
        return (mActivity == null || ((BaseActivity)mActivity).isEnableOnCurrentScreen(exceptions));
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void showLargeDataDownloadDialog() {}
    public void showLargeDataDownloadDialog(Fragment fragment) {}
    protected abstract boolean isMultiDexApplication();
    protected abstract BTSettingsBase setBTSettingsInstance();
    protected abstract ProjectBase setProjectInstance();

    public boolean isDebugBuild() {
        // True when the FLAG_DEBUGGABLE bit is set in the application info.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void showAssistLevelWarning(int newState) {
    }

    public ServiceConnection getNotificationServiceConnection() {
        // Returned so callers can bind NotificationService with this connection.
        return mConnection;
    }
}
