/*
 * Runs startup checks in the background, then picks the next screen. backgroundProcess marks the
 * init sequence as needed on first start, when the base map is missing or still downloading, or
 * when the terms of use changed, and it records map and server state in mInitInfo.
 * goToNextActivity then either adds the connection type and GPS state and opens
 * InitSequenceActivity, or checks the license dates on a worker thread and opens MainActivity or
 * the turn-on-bike sequence. A content Uri received at launch is passed on as EXTRA_SESSION_URI to
 * whichever activity starts.
 */
package com.lanvedex.smartphoneapps.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.mapviewer.androidbase.utils.PermissionItem;
import com.lanvedex.mapviewer.jni.InitSequenceInfo;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.helper.LicenseHelper;
import com.lanvedex.smartphoneapps.helper.VoicePackHelper;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Splash screen activity that gives a simple image to the user while the loader/initializer initialize.
 */
public class SplashScreenActivity extends SplashScreenActivityBase implements LocationAccessRequester {

    /**
     * Set by backgroundProcess, checkCurrentMaps and checkEulaUpdated; nothing in this class sets
     * it back to false, so any single reason routes startup to the init sequence.
     */
    private boolean mGoInitSequence = false;
    /**
     * Collects the flags that startInitSequence passes to InitSequenceActivity as INIT_INFO.
     */
    private InitSequenceInfo mInitInfo = new InitSequenceInfo();

    @Override
    public void onBackPressed() {
        // finishAffinity closes this task's activities and System.exit(0) then ends the process,
        // so pressing back on the splash leaves the app entirely.
        finishAffinity();
        System.exit(0);
    }

    private void startInitSequence() {
        Intent initSequence = new Intent(this, InitSequenceActivity.class);
        // Unlike startMainActivity, this method does not finish the splash.
        initSequence.putExtra("INIT_INFO", mInitInfo.getFlags());
        if (mHasContent) {
            initSequence.putExtra("EXTRA_SESSION_URI", mContentUri.toString());
        }
        startActivity(initSequence);
    }

    /**
     * Loads the next activity.
     */
    @Override
    protected void goToNextActivity() {
        if (mGoInitSequence) {
            // The connection type is recorded for the init sequence: Wi-Fi, mobile for any other
            // network type, or no connection.
            if (NetworkStateReceiver.getInstance().hasNetwork()) {
                if (NetworkStateReceiver.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI) {
                    mInitInfo.setConnectionType(InitSequenceActivity.INTRENET_CONNENCTION_WI_FI);
                } else {
                    mInitInfo.setConnectionType(InitSequenceActivity.INTRENET_CONNENCTION_MOBILE);
                }
            } else {
                mInitInfo.setConnectionType(InitSequenceActivity.NOT_HAS_INTRENET_CONNENCTION);
            }
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // With GPS off, LocationHandler is asked to check the location settings and the
                // init sequence waits for onActivityResult; when no LocationManager is available,
                // the check is skipped.
                if (!gpsEnabled) {
                    LocationHandler.getInstance().checkLocationSettings(this);
                } else {
                    startInitSequence();
                }
            } else {
                startInitSequence();
            }
        } else { // we have a basemap, evaluate license
            // License checking runs on a worker thread because webDoRegister makes a network call.
            // The activity methods are posted to the main thread.
            new Thread(() -> {
                // Both stored connect dates are moved 90 days forward. If the client connect was
                // 100 days ago, today is past the client limit and the turn-on-bike sequence
                // opens. If the client connect was 10 days ago but the server connect 95 days ago,
                // a registration is needed: with a network, any result other than 1 leads to the
                // turn-on-bike sequence, and without one the need-network dialog is shown.
                final Calendar serverCal = Calendar.getInstance();
                final Calendar clientCal = Calendar.getInstance();
                final Date today = new Date();
                serverCal.setTime(GTUtils.getDateFromString(GTMapViewer.getInstance().getSetting("LastBikeConnectServerDateTime"), "yyyy-MM-dd_HH-mm-ss"));
                clientCal.setTime(GTUtils.getDateFromString(GTMapViewer.getInstance().getSetting("LastBikeConnectClientDateTime"), "yyyy-MM-dd_HH-mm-ss"));
                // add 90 days grace-time
                serverCal.add(Calendar.DAY_OF_YEAR, 90);
                clientCal.add(Calendar.DAY_OF_YEAR, 90);
                // the offline period is exceeded if:
                // * the server date is exceeded and a network is not present but the client would be valid OR
                // * the client date is exceeded
                if (today.before(clientCal.getTime())) {
                    if (today.after(serverCal.getTime())) {
                        if (NetworkStateReceiver.getInstance().hasNetwork()) {
                            if (GTMapViewer.getInstance().webDoRegister(false) != 1) {// 1 = OK
                                // server says that we are not valid
                                runOnUiThread(() -> {
                                    LicenseHelper.getInstance().goToTurnOnBikeInitSequence(false);
                                    finish();
                                });
                            } else {
                                runOnUiThread(this::startMainActivity);
                            }
                        } else {
                            runOnUiThread(() -> LicenseHelper.getInstance().showNeedNetworkConnectionDialog());
                        }
                    } else {
                        // Inside both windows the main activity always opens; a registration is
                        // attempted only when a network exists, and its result is not checked.
                        if (NetworkStateReceiver.getInstance().hasNetwork()) {
                            // make sure that the server date is still valid
                            GTMapViewer.getInstance().webDoRegister(false);
                        }
                        runOnUiThread(this::startMainActivity);
                    }
                } else {
                    runOnUiThread(() -> {
                        LicenseHelper.getInstance().goToTurnOnBikeInitSequence(false);
                        finish();
                    });
                }
            }).start();
        }
    }

    /**
     * Finishes the splash after starting MainActivity, so pressing back on the main screen does
     * not return here.
     */
    private void startMainActivity() {
        Intent startMain = new Intent(this, MainActivity.class);
        if (mHasContent) {
            startMain.putExtra("EXTRA_SESSION_URI", mContentUri.toString());
        }
        startActivity(startMain);
        finish();
    }

    /**
     * Checks that we can start the app (Base map present and License valid).
     */
    @Override
    protected void backgroundProcess() {
        // First start sets both the routing flag and the first-start flag that the init sequence
        // receives.
        if (GTMapViewer.getInstance().getSetting("System.NeedStartup").equals("true")) {
            mGoInitSequence = true;
            mInitInfo.setFirstStart(true);
        }

        setState(1);
        GTApplication.getInstance().setupWeb();
        GTMapViewer.getInstance().startMapDownloadManager();
        // checkCurrentMaps and checkEulaUpdated can each add a reason to go through the init
        // sequence, and neither clears one.
        checkCurrentMaps();
        VoicePackHelper.getInstance().initVoiceGuidanceDefault();
        checkEulaUpdated();

        // Validity is checked online only when a network is present; offline, goToNextActivity
        // relies on the stored connect dates alone.
        if (NetworkStateReceiver.getInstance().hasNetwork()) {
            GTMapViewer.getInstance().webCheckValidity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSplashScreen() {

    }

    /**
     * Start the app init on back-thread
     */
    @Override
    protected void startBackgroundProcess() {
        startInitAsync();
    }

    @Override
    protected List<PermissionItem> getPermissionList() {
        // On Android Q and later, background location is listed first unless the stored
        // BackgroundLocationRefused preference is true; fine location is always included.
        return new ArrayList<PermissionItem>() {{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!ProjectBase.getInstance().getSharedPreference().getBoolean("Permission", "BackgroundLocationRefused", false)) {
                    add(new PermissionItem(SplashScreenActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION));
                }
            }
            add(new PermissionItem(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION));
        }};
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    protected void preExecute() {
    }

    void checkCurrentMaps() {
        final int baseMap = GTMapViewer.getInstance().getBaseMapState();
        // A missing or still-downloading base map routes startup to the init sequence.
        // Map-downloader observation is switched on only for the duration of checkServer, and its
        // result is stored as the server status. Any other map state is recorded as
        // HAS_LATEST_MAP.
        if (baseMap == MapDesc.MAPSTATE_NOT_ON_DEVICE || baseMap == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS) {
            mGoInitSequence = true;
            NetworkStateReceiver.getInstance().observeMapDownloader(true);
            boolean serverOk = NetworkStateReceiver.getInstance().checkServer();
            NetworkStateReceiver.getInstance().observeMapDownloader(false);

            mInitInfo.setMapState(InitSequenceActivity.NOT_HAS_BASEMAP);
            mInitInfo.setServerStatus(serverOk);
        } else {
            mInitInfo.setMapState(InitSequenceActivity.HAS_LATEST_MAP);
        }
    }

    void checkEulaUpdated() {
        // Skipped on first start, which already routes to the init sequence; otherwise an updated
        // terms of use does so.
        if (!GTMapViewer.getInstance().getSetting("System.NeedStartup").equals("true")) {
            if (GTApplication.getInstance().hasTermsOfUseUpdate()) {
                mGoInitSequence = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the location settings request
        if (requestCode == 3366) {
            startInitSequence();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
