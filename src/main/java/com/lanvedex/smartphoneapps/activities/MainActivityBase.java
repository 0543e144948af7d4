/*
 * Base activity for the main screen. In onCreate it reads the launch intent extras to choose the
 * first fragment, set the import state in GTApplication and set the map download mode, then hands
 * setup to the initMainMenu and initMainActivityUIItems hooks. It registers listeners with the
 * BleManager, LocationHandler and NetworkStateReceiver singletons in onCreate and removes them in
 * onDestroy. Those listeners turn e-bike, heart-rate, battery, GPS-accuracy and network events
 * into calls to empty protected hooks that subclasses override. Activity results handle trip
 * import, photo capture and the location-settings check, and the comeFromBluetooth flag links the
 * Bluetooth-enable flow to that check.
 */
package com.lanvedex.smartphoneapps.activities;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccuracyListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.fragment.MapFragment;
import com.lanvedex.smartphoneapps.fragment.TripManagerFragment;
import com.lanvedex.smartphoneapps.helper.NavigationPopUpHelper;
import com.lanvedex.smartphoneapps.helper.PhotoHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.menu.GTMainMenuBase;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

public abstract class MainActivityBase extends SmartphoneActivity implements LocationAccessRequester {
    /** PopUp could pop - need to be stop in background **/
    public static boolean mPopupAllowed = true;

    public static int mShowThisSharedTrip = -1;
    public static boolean mShowLast = false;
    /**
     * Request codes matched in onActivityResult. They must stay distinct from each other and from
     * the literal 3366 used there for the location-settings check.
     */
    public static final int TRIP_IMPORT_RESULT_CODE = 1;
    public static final int REQUEST_IMAGE_CAPTURE = 3;
    private static final String TAG = MainActivityBase.class.getSimpleName();
    private boolean comeFromBluetooth = false; // if true, the location settings check was started after the Bluetooth enable screen
    /**
     * Only one import listener is held; registering another replaces the previous one.
     */
    private iImportFile mImportFileListener = null;
    /**
     * True when Android recreates the activity with saved state. It is false on a fresh launch.
     */
    private boolean activityRecreated;
    /**
     * Only ever set to true in this class; nothing here resets it.
     */
    private boolean mSetDailySkin = false;
    /**
     * Colour resource ids passed as the light and dark colours to SkinHelper for every GPS status
     * icon.
     */
    private int mColorLight  = R.color.color_darkgrey_dark;
    private int mColorDark = R.color.color_midgrey;

    /**
     * Not assigned in this class. onBackPressed dereferences it, so a subclass has to set it,
     * normally in initMainMenu, before any back press.
     */
    protected GTMainMenuBase mMainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the language is loaded before the base activity sets up.
        // It is skipped while the map engine is not yet initialised.
        if (GTMapViewer.isEngineInited()) {
            ApplicationHelper.getInstance().loadLanguage();
        }

        super.onCreate(savedInstanceState);

        // Starting fragment class. Later branches can replace it with TripManagerFragment for an
        // import or with the saved menu id on a restart.
        Class<? extends Fragment> selectedMenuChildId = MapFragment.class; // Default starting point
        activityRecreated = savedInstanceState != null;

        boolean downloadMapRequested = false;// init in every start

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String sessionUri = extras.getString("EXTRA_SESSION_URI");
            // On a recreate the session URI is ignored and GTApplication keeps whatever import
            // state it already had.
            if (sessionUri != null && !activityRecreated) {
                if (sessionUri.startsWith("file:///") || sessionUri.startsWith("content:")) {
                    // Import file
                    GTApplication.getInstance().setNeedImport(true);
                    GTApplication.getInstance().setImportUri(Uri.parse(sessionUri));
                    selectedMenuChildId = TripManagerFragment.class;
                }
            } else if (!activityRecreated) {
                GTApplication.getInstance().setNeedImport(false);
            }

            // A restart overrides every earlier choice of start screen, including the trip manager
            // picked for an import.
            if (extras.getBoolean("EXTRA_RESTART_ACTIVITY")) {
                // Restart!
                selectedMenuChildId = (Class<? extends Fragment>) extras.getSerializable("EXTRA_START_MENU_ID");
            }

            // map download was requested by the starting intent
            if (extras.getInt("EXTRA_MAP_DOWNLOAD_MODE") != 0 && !activityRecreated) {
                // An extra of 0 means no download was requested. Otherwise the stored mode is the
                // extra minus one, so an extra of 1 becomes mode 0.
                downloadMapRequested = true;
                // Applies the download mode requested by the intent; on a recreate the saved value
                // is restored further below instead.
                NetworkStateReceiver.getInstance().setMapDownloadMode(extras.getInt("EXTRA_MAP_DOWNLOAD_MODE") - 1);
            }

        } else {
            // With no extras at all there is nothing to import.
            GTApplication.getInstance().setNeedImport(false);
        }

        /** Hide Status bar */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs after the full-screen flag is set, so the layout is inflated into a window that
        // already has no status bar.
        setContentView(R.layout.activity_main);

        if (activityRecreated) {
            // Restores the mode written by onSaveInstanceState, taking the place of the intent
            // value that was skipped above.
            NetworkStateReceiver.getInstance().setMapDownloadMode(savedInstanceState.getInt("mapDownloadMode"));
        }

        // The menu hook runs before the UI hook, and both run before the BLE listeners replay the
        // device state into the subclass hooks.
        initMainMenu(selectedMenuChildId, activityRecreated);

        initMainActivityUIItems(downloadMapRequested, selectedMenuChildId, activityRecreated);

        // Must follow the init hooks, because addBleListeners immediately calls the status hooks
        // with the current connection state.
        addBleListeners();

        LocationHandler.getInstance().addLocationAccuracyListener(mGpsStateListener);

        NetworkStateReceiver.getInstance().addListener(mNetworkStateListener);

        // True only on a fresh start that is not a restart. The null check short-circuits before
        // getBoolean, so a launch without extras is safe here.
        if ((!activityRecreated && extras == null) || (!activityRecreated && !extras.getBoolean("EXTRA_RESTART_ACTIVITY"))) {
            checkBLE();
            // send user log right after starting application
            (new com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver.UploadUserLogAsyncTask()).execute();
        }

        // custom initialization happens in subclasses
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cross-fades into the activity each time it starts.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        // Starts the location service on every onStart, not only on the first launch.
        GTApplication.getInstance().startLocationService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables popups that onSaveInstanceState turned off.
        mPopupAllowed = true;

        // On an emulator each resume toggles LEV emulation: it stops if it was running and starts
        // if it was not.
        if (GTUtils.isEmulator()) {
            if (LEVManager.getInstance().isEnableLEVEmulation()) {
                LEVManager.getInstance().stopLEVEmulation();
            } else {
                LEVManager.getInstance().startLEVEmulation();
            }
        }

        // custom resuming happens in subclasses
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The subclass hook runs first, while every listener is still registered.
        activityDestroyed();
        removeBleListeners();

        LocationHandler.getInstance().removeLocationAccuracyListener(mGpsStateListener);
        // The battery listener's location callback is added only while an e-bike is connected, so
        // it is removed here in case it is still registered.
        LocationHandler.getInstance().removeLocationChangeListener(mEBikeBatteryStatusListener.getLocationListener());
        NetworkStateReceiver.getInstance().removeListener(mNetworkStateListener);

        super.onDestroy();
    }

    private void removeBleListeners() {
        BleManager.getInstance().removeDeviceStateListener(mEBikeConnectionStatusListener);
        BleManager.getInstance().removeDeviceStateListener(mHRMConnectionStatusListener);
        BleManager.getInstance().removeDeviceStateListener(mEBikeBatteryStatusListener);
    }

    /**
     * Registers the three device listeners, then replays the current connection state with a null
     * device. This lets the subclass hooks start with the correct status without waiting for a
     * connection event.
     */
    private void addBleListeners() {
        BleManager.getInstance().addDeviceStateListener(mEBikeConnectionStatusListener);
        BleManager.getInstance().addDeviceStateListener(mHRMConnectionStatusListener);
        BleManager.getInstance().addDeviceStateListener(mEBikeBatteryStatusListener);
        mEBikeConnectionStatusListener.onConnectionStateChanged(
                BleManager.getInstance().isDeviceConnected(DeviceType.UnknowEbike) ? BluetoothGatt.STATE_CONNECTED : BluetoothGatt.STATE_DISCONNECTED, null, 0);
        mHRMConnectionStatusListener.onConnectionStateChanged(
                BleManager.getInstance().isDeviceConnected(DeviceType.HR) ? BluetoothGatt.STATE_CONNECTED : BluetoothGatt.STATE_DISCONNECTED, null, 3);
        // If the e-bike is already connected, this replay also looks up the battery computer and
        // starts location updates for it.
        mEBikeBatteryStatusListener.onConnectionStateChanged(
                BleManager.getInstance().isDeviceConnected(DeviceType.UnknowEbike) ? BluetoothGatt.STATE_CONNECTED : BluetoothGatt.STATE_DISCONNECTED, null, 0);
    }

    public void setComeFromBluetooth(boolean show) {
        comeFromBluetooth = show;
    }

    /**
     * Marks that a new skin has been set up on this page.
     */
    public void dailySkinChanged() {
        mSetDailySkin = true;
    }

    public boolean dailySkinHasChanged() {
        return mSetDailySkin;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blocks popups once state has been saved; onResume enables them again.
        mPopupAllowed = false;
        // Saved so that onCreate can restore the download mode after a recreate.
        outState.putInt("mapDownloadMode",NetworkStateReceiver.getInstance().getMapDownloadMode());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // custom behaviour happens in subclasses
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close the menu, let the current fragment consume it, return to
        // the map, and only then use default behaviour.
        if(!closeMainMenu()) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_container);

            if (f instanceof OnBackPressedListener) {
                if (((OnBackPressedListener) f).onBackPressed()) {
                    return;
                }
            }

            FragmentManager fm = getSupportFragmentManager();
            // From a top-level screen other than the map with an empty back stack, back returns to
            // the map instead of leaving the activity.
            if (mMainMenu.getSelectedItem() != MapFragment.class && fm.getBackStackEntryCount() == 0) {
                mMainMenu.selectMenuItem(MapFragment.class);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    protected void onBluetoothActivityResult(int requestCode, Intent data) {
        // Clears the popup flag and releases the orientation lock taken in checkBLE, whatever the
        // outcome.
        NavigationPopUpHelper.mIsBluetoothWindowShowing = false;
        ApplicationHelper.getInstance().unLockOrientation(this);
        // When requestCode equals RESULT_OK on Android M or later, the location-settings check
        // starts, and the flag marks that it came from the Bluetooth screen.
        if ( requestCode == RESULT_OK &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            comeFromBluetooth = true;
            LocationHandler.getInstance().checkLocationSettings(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case TRIP_IMPORT_RESULT_CODE:
                // A null data intent leaves the import state untouched and the menu as it was.
                if (data != null) {
                    Uri uri = data.getData();
                    GTApplication.getInstance().setNeedImport(true);
                    GTApplication.getInstance().setImportUri(uri);
                    // The registered listener is told before the menu is rebuilt on the trip
                    // manager.
                    if (mImportFileListener != null) {
                        mImportFileListener.doImportFileArrived();
                    }
                    initMainMenu(TripManagerFragment.class, false);
                }

                break;
            case REQUEST_IMAGE_CAPTURE: {
                // Reads the photo name and URI from this activity's own launch intent, not from
                // data, so both have to be stored in its extras before the capture starts.
                String photoFileName = getIntent().getExtras().getString(PhotoHelper.PHOTO_FILE_NAME);
                byte bytesArray[] = PhotoHelper.processPhoto((Uri) getIntent().getExtras().getParcelable(PhotoHelper.PHOTO_URI), this, false);
                // If processPhoto returns null, no POI is added and no analytics event is sent.
                if(bytesArray!= null) {
                    GTMapViewer.getInstance().addPhotoPOI(bytesArray, bytesArray.length, photoFileName);
                    GoogleAnalyticsHelper.getInstance().photoPoiAdded();
                }
                break;
            }
            // When the check followed the Bluetooth screen, only the flag is reset and the
            // location service is left alone. Otherwise, accepting starts the service and
            // declining stops it.
            case 3366: // location settings check
                switch (resultCode) {
                    case RESULT_OK:
                        // All required changes were successfully made
                        if (comeFromBluetooth) {
                            comeFromBluetooth = false;
                        } else {
                            GTApplication.getInstance().startLocationService();
                        }
                        break;
                    case RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        if (comeFromBluetooth) {
                            comeFromBluetooth = false;
                        } else {
                            GTApplication.getInstance().stopLocationService();
                        }
                        break;
                    default:
                        break;
                }

            break;
        }
        // The superclass still gets every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private DeviceStateListener mEBikeConnectionStatusListener = new DeviceStateListener() {
        @Override
        public void onConnectionStateChanged(int newState, BluetoothDevice device, int gattType) {
            boolean isConnected = newState == BluetoothGatt.STATE_CONNECTED;

            eBikeStatusChanged(isConnected);
        }
    };

    private DeviceStateListener mHRMConnectionStatusListener = new DeviceStateListener() {
        @Override
        public void onConnectionStateChanged(int newState, BluetoothDevice device, int gattType) {
            boolean isConnected = newState == BluetoothGatt.STATE_CONNECTED;
            hrStatusChanged(isConnected);
        }
    };

    private EBikeBatteryStatusListener mEBikeBatteryStatusListener = new EBikeBatteryStatusListener();
    private class EBikeBatteryStatusListener implements
            DeviceStateListener {
        /**
         * Assigned on connect. mLocationListener is registered only after that assignment, so it
         * never sees the field unset.
         */
        private Computer batteryComputer;

        @Override
        public void onConnectionStateChanged(int newState, BluetoothDevice device, int gattType) {
            boolean connected = newState == BluetoothGatt.STATE_CONNECTED;
            if (connected) {
                // The setting value is parsed as an integer computer id; a non-numeric value would
                // throw NumberFormatException.
                final String id = mEngine.getSetting("Computers.EbikeComputers[ 3 ]");
                batteryComputer = mEngine.getComputer(Integer.parseInt(id), 0);
                // While the e-bike is connected, each location update refreshes the battery value.
                LocationHandler.getInstance().addLocationChangeListener(mLocationListener);
            } else {
                LocationHandler.getInstance().removeLocationChangeListener(mLocationListener);
            }

            eBikeBatteryStatusChanged(connected);
        }

        private LocationChangeListener mLocationListener = new LocationChangeListener() {
            // One animator, running 0 to 100 to 0, is created per listener and passed to the
            // subclass on each update.
            ValueAnimator animator = ValueAnimator.ofInt(0, 100, 0);
            @Override
            public void onLocationChanged(int msg, Location location) {

                // Refreshes the computer's values in the engine before reading them. "--" means no
                // value and is skipped; any other value is parsed as an integer percentage.
                mEngine.updateComputerValues(batteryComputer.getId(),
                        batteryComputer.getCategory(), batteryComputer);

                if (!batteryComputer.getValue().equals("--")) {
                    eBikeBatteryUpdated(animator, Integer.parseInt(batteryComputer.getValue()));
                }
            }
        };

        public LocationChangeListener getLocationListener() {
            return mLocationListener;
        }

    }

    public GTMainMenuBase getMainMenu() {
        return mMainMenu;
    }

    public void checkBLE() {
        // Weather forecast is enabled on every call, before the support check.
        BleManager.getInstance().setEnableWeatherForecast(true);

        // Without BLE support on a real device, a non-cancellable dialog appears whose only button
        // finishes the activity.
        if (!BleManager.getInstance().isBleSupported() && !GTUtils.isEmulator()) {
            GTDialog dialog = new GTDialog();

            dialog.setMessage(GTMapViewer.getInstance().getLocalization("ble_not_supported"))
                    .setNeutralButton(GTMapViewer.getInstance().getLocalization("ble_button_close"),
                            (dialog1, id) -> finish()).setTitle(getResources().
                            getString(R.string.app_name)).setCancelable(false);

            if (!dialog.isVisible()) dialog.show(getSupportFragmentManager(), "bleNotSupDialog");
        } else if (!BleManager.getInstance().isBleEnabled()) {
            // The orientation stays locked until onBluetoothActivityResult unlocks it.
            ApplicationHelper.getInstance().lockOrientation(this, false);
            openBluetoothEnableScreen();
            // checking of activity result happens in onBluetoothActivityResult() function
        }
    }

    // Listener notified when a file to import arrives in onActivityResult()
    public void registerImportFileCB(iImportFile iImportFile) {
        mImportFileListener = iImportFile;
    }

    public void removeImportFileCB() {
        mImportFileListener = null;
    }

    protected void initMainMenu(Class<? extends Fragment> selectedMenuChildId, boolean activityRecreated) {
    }

    protected void initMainActivityUIItems(boolean downloadMapRequested,
                                           Class<? extends Fragment> selectedMenuChildId, boolean activityRecreated) {
    }

    protected void activityDestroyed() {
    }

    protected void eBikeStatusChanged(boolean isConnected) {
    }

    protected void hrStatusChanged(boolean isConnected) {
    }

    protected void eBikeBatteryStatusChanged(boolean useBattery) {
    }

    protected void eBikeBatteryUpdated(ValueAnimator animator,Integer i) {
    }

    protected void networkStatusChanged(boolean connected, int connectionType, boolean isFast) {
    }

    /**
     * Maps accuracy values to status icons: Integer.MAX_VALUE means no fix, and 1000, 100, 30 and
     * 10 step from gps0 up to gps3. Any other value, for example 50, calls no hook and leaves the
     * icon unchanged.
     */
    private LocationAccuracyListener mGpsStateListener = accuracy -> {
        switch (accuracy) {
            case Integer.MAX_VALUE:
                gpsStatusChanged(false, SkinHelper.getDrawableWithSelectedColor(getApplicationContext(), R.drawable.status_gps0, mColorLight, mColorDark));
                break;
            case 1000:
                gpsStatusChanged(true, SkinHelper.getDrawableWithSelectedColor(getApplicationContext(), R.drawable.status_gps0, mColorLight, mColorDark));
                break;
            case 100:
                gpsStatusChanged(true, SkinHelper.getDrawableWithSelectedColor(getApplicationContext(), R.drawable.status_gps1, mColorLight, mColorDark));
                break;
            case 30:
                gpsStatusChanged(true, SkinHelper.getDrawableWithSelectedColor(getApplicationContext(), R.drawable.status_gps2, mColorLight, mColorDark));
                break;
            case 10:
                gpsStatusChanged(true, SkinHelper.getDrawableWithSelectedColor(getApplicationContext(), R.drawable.status_gps3, mColorLight, mColorDark));
                break;
        }
    };

    protected void gpsStatusChanged(boolean hasFix, Drawable currentGPSDrawable) {
    }

    /**
     * Forwards every network state change straight to the networkStatusChanged hook.
     */
    private NetworkStateReceiver.NetworkStateListener mNetworkStateListener = this::networkStatusChanged;

    /**
     * Returning false means the menu did not consume the back press, so onBackPressed goes on to
     * the fragment.
     */
    protected boolean closeMainMenu() {
        return false;
    }

    public void toggleMainMenu() {
    }

    public interface iImportFile {
        void doImportFileArrived();
    }
}
