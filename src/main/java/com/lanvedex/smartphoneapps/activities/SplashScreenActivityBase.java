/*
 * Runs the splash screen: it records whether the app was opened with a VIEW intent, runs the
 * Google account flow and then the permission list, and starts the engine in an async init task.
 * Two steps report to setState, STATE_ACCOUNTS_PERMISSION_CHECKED and
 * STATE_BACKGROUND_PROCESS_FINISHED, and state becomes READY only once both have arrived, in
 * either order. applicationInitAsyncPostExecute reports the second step and, if READY, starts
 * computer updates, sends the boot-time analytics for the Tahuna project, clears the boot flag and
 * calls goToNextActivity. Subclasses fill in the empty hooks and goToNextActivity, and the static
 * content fields are shared by every instance.
 */
package com.lanvedex.smartphoneapps.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.bugsnag.android.Bugsnag;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.ComputerUpdateHandler;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.AssetsHelper;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.services.AppStoppedService;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;
import com.lanvedex.mapviewer.helper.UnitHelper;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.handler.EngineNotificationHandler;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.ComputerHelper;
import com.lanvedex.smartphoneapps.helper.LocalGoogleAccountManager;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.io.File;
import java.util.TimeZone;

import org.json.JSONObject;

public abstract class SplashScreenActivityBase extends SplashActivityBase {
    /**
     * Exactly 23 characters, the longest tag Log.isLoggable accepts before API 26.
     */
    protected static final String TAG = "SplashScreenActivityBas";

    /**
     * STATE_READY is reached only through setState once both middle states have been reported;
     * passing it directly to setState never changes the state.
     */
    protected static final int STATE_INIT = 0;
    protected static final int STATE_ACCOUNTS_PERMISSION_CHECKED = 1;
    protected static final int STATE_BACKGROUND_PROCESS_FINISHED = 2;
    protected static final int STATE_READY = 3;

    /**
     * Static, so it keeps the last launch's values across instances; onCreate overwrites
     * mHasContent on every create.
     */
    protected static Uri mContentUri;
    protected static boolean mHasContent = false;
    /**
     * Holds "-" until finishLocalAccountManager finds a deep link with the project's scheme and
     * stores the full URL here.
     */
    public static String uriString = "-";
    /**
     * Null until the engine has started; when it is still null, the boot time reported to
     * analytics is 0 seconds.
     */
    private Long mBootStartTime;

    private boolean needToShowDialog = false;
    protected int state = STATE_INIT;

    /**
     * Built on the first showRationaleDialog call and shown again on later calls, so the buttons
     * are set up only once.
     */
    private GTDialog mRationaleDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinHelper.getInstance().setActivitySkin(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        Intent intent = getIntent();
        String action = intent.getAction();

        // For a VIEW launch the data URI is used, and the referrer extra only when there is no
        // data. Any other launch resets the static flag so a previous VIEW launch is not carried
        // over.
        if (action != null && action.compareTo(Intent.ACTION_VIEW) == 0) {
            mHasContent = true;
            if (intent.getData() != null) {
                mContentUri = intent.getData();
            } else {
                Bundle b = intent.getExtras();
                mContentUri = (Uri) b.get(Intent.EXTRA_REFERRER);

            }
        } else {
            mHasContent = false;
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Empty here; subclasses use it to finish building the splash after the layout is set.
        initSplashScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume, not just the first.
        if (GTUtils.isEmulator()) {
            Toast.makeText(getApplicationContext(), "This is an emulator!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored callback is a lambda that captures this activity, so it is cleared here so
        // the manager no longer holds the destroyed activity.
        LocalGoogleAccountManager.setGoogleAccountInterface(null);
    }

    protected void initSplashScreen() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // result of the account picker
        if (requestCode == 18) {
            if (intent != null) {
                try {
                    // Stores the picked account name under GoogleAuth/PossibleEmailAddress. A null
                    // result intent skips the store but still runs the check below.
                    String authAccount = intent.getStringExtra("authAccount");
                    GTSharedPreferences.getInstance().putString("GoogleAuth", "PossibleEmailAddress", authAccount);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            // "nope" is only the default for a missing value. If an address is stored, now or from
            // an earlier run, ready() is called once and the callback is cleared so it cannot fire
            // twice; otherwise the account flow is run again.
            if (!GTSharedPreferences.getInstance().getString("GoogleAuth", "PossibleEmailAddress", "nope").equals("nope")) {
                if (LocalGoogleAccountManager.getGoogleAccountInterface() != null) {
                    LocalGoogleAccountManager.getGoogleAccountInterface().ready();
                    LocalGoogleAccountManager.setGoogleAccountInterface(null);
                }
            } else {
                LocalGoogleAccountManager.manageGoogleAccount(LocalGoogleAccountManager.getGoogleAccountInterface(), this);
            }
        }

    }

    @Override
    protected void googlePlayServicesCorrect() {
        // The callback continues with finishLocalAccountManager once an account is known; it is
        // read back through the getter so both calls use the same instance.
        LocalGoogleAccountManager.setGoogleAccountInterface(() -> finishLocalAccountManager());
        LocalGoogleAccountManager.manageGoogleAccount(LocalGoogleAccountManager.getGoogleAccountInterface(), this);
    }

    private void finishLocalAccountManager() {
        // A matching deep link is handled once and then removed from the intent so it is not
        // handled again. The permission list starts in every case.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String url = uri.toString();
            if (isItUriFromWeb(url)) {
                handleUriData(url);
                getIntent().setData(null);
            }
        }
        initPermissionList();
    }

    @Override
    protected void showRationaleDialog() {
        if (mRationaleDialog == null) {
            // The "don't show again" button is added only when the request is for background
            // location alone. It records the refusal in preferences and then continues the
            // permission check.
            boolean showCheckbox = isOnlyBackgroundLocationRequest();
            mRationaleDialog = new GTDialog();
            mRationaleDialog.setTitle(getString(R.string.permission_needed))
                    .setMessage(getString(R.string.permission_all_text))
                    .setPositiveButton(getString(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? R.string.ok : R.string.next), (dialog, id) -> checkPermissions());

            if (showCheckbox) {
                mRationaleDialog.setNegativeButton(getString(R.string.button_dont_show_this_message), ((dialog, which) -> {
                    ProjectBase.getInstance().getSharedPreference().putBoolean("Permission", "BackgroundLocationRefused", true);
                    checkPermissions();
                }));
            }
            // Not cancelable, so the user has to pick one of the buttons to go on.
            mRationaleDialog.setCancelable(false);
        }
        mRationaleDialog.show(getSupportFragmentManager(), "needPermissionRationale");
    }

    private void handleUriData(String url) {
        uriString = url;
    }

    //region Helpers
    private boolean isItUriFromWeb(String url) {
        if (url.indexOf("://") != -1) {
            String scheme = url.substring(0, url.indexOf("://"));
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) && scheme.equals("continental")) {
                return true;
            }
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) && scheme.equals("tahuna")) {
                return true;
            }
        }
        return false;
    }
    //endregion

    @Override
    protected void handlePermissionGranted(String permission, int grantResult) {
        super.handlePermissionGranted(permission, grantResult);
        // Only a granted fine-location permission turns location on; a denial leaves the
        // application setting unchanged.
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResult == PackageManager.PERMISSION_GRANTED) {
            GTApplication.getInstance().setEnableLocation(true);
        }
    }

    protected void preExecute() {
    }

    protected void checkAccount() {
    }

    protected void startInitAsync() {
        // The async task calls applicationInitAsyncPreExecute first, which runs the preExecute
        // hook, before the background step.
        startApplicationInitAsync();
    }

    @Override
    protected void applicationInitAsyncPreExecute() {
        preExecute();
    }

    /**
     * Runs off the main thread. It returns START_MAIN_MENU early, without engine init, when there
     * is no current activity or the main activity is already the current one; the step that
     * backgroundProcess reports is reported there too, so the splash still reaches READY.
     */
    @Override
    protected SplashActivityBase.InitResult applicationInitAsyncDoInBackground() {
        // Cleared first, so that on the early-return path the analytics step sees null and reports
        // 0 seconds.
        mBootStartTime = null;

        if (ApplicationBase.getAppInstance().getActivity() == null
                || ApplicationBase.getAppInstance().getActivity() instanceof MainActivityBase) {
            setState(STATE_ACCOUNTS_PERMISSION_CHECKED);
            return SplashActivityBase.InitResult.START_MAIN_MENU;
        }

        Log.d(TAG, "init mapViewer");

        // Order matters: the JVM comes first, then initMapViewer sets the paths, skin and
        // language, then the services are copied under the map path's Map/Countries/ folder, and
        // only then does the engine start with the screen size, device id and build revision
        // string.
        GTMapViewer.getInstance().initJavaVM();
        initMapViewer();

        Resources resources = GTApplication.getInstance().getBaseContext().getResources();
        GTApplication.getInstance().copyServices(GTMapViewer.getInstance().getMapPath() + "Map/Countries/");

        GTMapViewer.getInstance().initMapViewer(
                GTUtils.getScreeenWidth(resources),
                GTUtils.getScreeenHeight(resources),
                300,
                300,
                ApplicationHelper.getInstance().getDeviceId(getApplicationContext()),
                getResources().getString(R.string.svn_rev)
        );

        GTApplication.getInstance().initReceivers();

        // Taken after the engine has started, so the boot time reported later covers the rest of
        // the startup.
        mBootStartTime = System.currentTimeMillis();
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            // For the Tahuna project the crash reports are tagged with the e-mail stored in the
            // engine's WebClient.Email setting.
            Bugsnag.setUser(null, GTMapViewer.getInstance().getSetting("WebClient.Email"), null);
        }
        // Cleared in applicationInitAsyncPostExecute, and only on the path that reaches READY.
        GTMapViewer.getInstance().setBootInProgress(true);
        GTMapViewer.getInstance().getLastTimeOutInfo();

        checkAccount();
        ApplicationHelper.getInstance().loadLanguage();

        EngineNotificationHandler.create();
        // BleManager is always started on the UI thread. From this worker thread it is posted
        // through the current activity, and it is skipped if there is no current activity.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (ApplicationBase.getAppInstance().getActivity() != null) {
                ApplicationBase.getAppInstance().getActivity().runOnUiThread(() -> {
                    BleManager.init();
                });
            }
        } else {
            BleManager.init();
        }
        // Passes the device's time zone ID, such as "Europe/Berlin", to the engine.
        GTMapViewer.getInstance().setSupportedTimeZonesWWIndex(TimeZone.getDefault().getID());
        // Subclass hook that runs on this worker thread after the engine has started; it is not
        // reached on the early-return path.
        backgroundProcess();
        if (mHasContent) {
            // Called only for its side effect of creating the helper instance when the app was
            // opened with content.
            ComputerHelper.getInstance();
        }

        // Both exits return START_MAIN_MENU, so applicationInitAsyncPostExecute always reports the
        // background step.
        return SplashActivityBase.InitResult.START_MAIN_MENU;
    }

    private void initMapViewer() {
        String dataPath = DataPathHelper.getInstance().getDataPath();

        File directory = new File(dataPath);
        // Existence is checked again after mkdirs because creating the folder can fail; in that
        // case no assets are copied and no paths or language are set.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        if (directory.exists() && directory.isDirectory()) {
            AssetsHelper.getInstance().copyLanveDexDat(ApplicationBase.getAppInstance().getApplicationContext(), dataPath);

            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                // Voice guidance files are copied only for the Tahuna and Fischer projects; the
                // other assets are copied for every project.
                AssetsHelper.getInstance().copyVoiceGuidance(ApplicationBase.getAppInstance().getApplicationContext(), dataPath);
            }
            AssetsHelper.getInstance().copyGPSCertificate(ApplicationBase.getAppInstance().getApplicationContext(), dataPath);

            GTMapViewer.getInstance().setInstallPath(dataPath);
            GTMapViewer.getInstance().setMapPath(dataPath);

            // Start skin 1 is used for the light skin and 0 for the dark skin.
            GTMapViewer.getInstance().setStartSkinType(!SkinHelper.getInstance().darkSkinUsed() ? 1 : 0);

            String[] languages = GTMapViewer.getInstance().getLanguages();

            int i;
            // i stays at the index of the first case-insensitive match; without a match it ends at
            // languages.length. For example, ["eng","deu"] with device "deu" stops at 1, so there
            // is no fallback. An empty array goes straight to the English fallback.
            for (i = 0; i < languages.length; i++) {
                if (languages[i].toLowerCase().equals(UnitHelper.getModifiedISO3Language().toLowerCase())) {
                    GTMapViewer.getInstance().setLanguage(UnitHelper.getModifiedISO3Language());
                    break;
                }
            }

            // fall back to English when the device language is not supported
            if (i == languages.length) {
                GTMapViewer.getInstance().setLanguage("eng");
                ApplicationHelper.getInstance().setAppLanguage(ApplicationBase.getAppInstance().getApplicationContext(), "eng");
            }
        }
    }

    @Override
    protected void applicationInitAsyncPostExecute(InitResult mResult) {
        // AppStoppedService is started only from Android 10 (API 29) on. IllegalStateException,
        // which starting a service from the background can throw, is ignored so the splash can go
        // on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                startService(new Intent(getApplicationContext(), AppStoppedService.class));
            } catch (IllegalStateException ignored) {

            }
        }
        try {
            // The service is both bound and started; because it is started, it keeps running after
            // the binding ends.
            bindService(new Intent(getApplicationContext(), NotificationService.class), ApplicationBase.getAppInstance().getNotificationServiceConnection(), BIND_AUTO_CREATE);
            startService(new Intent(getApplicationContext(), NotificationService.class));
        } catch (IllegalStateException ignored) {

        }

        if (mResult == InitResult.START_MAIN_MENU) {
            // If the account and permission step has not been reported yet, state stays at this
            // step and nothing more happens here; navigation waits for state to become READY.
            setState(STATE_BACKGROUND_PROCESS_FINISHED);

            if (state == STATE_READY) {
                ComputerUpdateHandler.getInstance().startComputerUpdates(false);

                if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                    try {
                        Long seconds = 0L;
                        if (mBootStartTime != null) {
                            // Integer division gives whole seconds, for example 12,345 ms gives
                            // 12.
                            seconds = Long.valueOf(System.currentTimeMillis() - mBootStartTime) / 1000;
                        }
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Any exception in this block, such as a null active network, skips the
                        // analytics event without stopping the boot.
                        String connected = cm.getActiveNetworkInfo().getTypeName();
                        String lastTimeOut = getServerEndPoint(GTMapViewer.getInstance().getLastTimeOutInfo());
                        GoogleAnalyticsHelper.getInstance().bootTimeOut(connected, lastTimeOut, String.valueOf(seconds));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // Cleared before navigating, so the next screen no longer sees a boot in progress.
                GTMapViewer.getInstance().setBootInProgress(false);

                goToNextActivity();
            }
        }
    }

    private String getServerEndPoint(String timeOutinfo) {
        String url = "";

        if (timeOutinfo != null && !timeOutinfo.isEmpty()) {
            try {
                JSONObject objectJson = new JSONObject(timeOutinfo);
                Object addressObject = objectJson.get("url");

                if (addressObject != null) {
                    String address = addressObject.toString();
                    if (address != null && !address.isEmpty()) {
                        String[] addresses = address.split("/");
                        if (addresses != null && addresses.length > 0) {
                            for (String addressPart : addresses) {
                                if (addressPart != null && !addressPart.isEmpty()
                                        && !addressPart.equals("https:")) {
                                    if (addressPart.contains("?")) {
                                        int index = addressPart.indexOf("?");
                                        if (addressPart.length() > index) {
                                            addressPart = addressPart.substring(0, index);
                                        }
                                    }
                                    url += addressPart + "/";
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return url;
    }

    protected void setState(int newState) {
        Log.v("splash setState", "newState: " + newState);
        // A repeated state is ignored. READY needs both middle states, one after the other in
        // either order. From INIT, either middle state is taken as it is. For example, INIT then 1
        // gives 1, and then 2 gives READY.
        if (state == newState) {
            return;
        }

        if ((newState == STATE_ACCOUNTS_PERMISSION_CHECKED) && (state == STATE_BACKGROUND_PROCESS_FINISHED)) {
            state = STATE_READY;
        } else if ((newState == STATE_BACKGROUND_PROCESS_FINISHED) && (state == STATE_ACCOUNTS_PERMISSION_CHECKED)) {
            state = STATE_READY;
        } else if (state == STATE_INIT && newState != STATE_READY) {
            state = newState;
        } else {
            // Reached for example once state is READY, or when the same middle state would replace
            // the other one; the request is only logged.
            Log.i(TAG, "setState: state does not changed to " + newState);
        }
    }

    /**
     * Empty here; subclasses run their own startup work in it on the worker thread.
     */
    protected void backgroundProcess() {
    }

    /**
     * Called only from applicationInitAsyncPostExecute, and only once state is READY.
     */
    protected abstract void goToNextActivity();
}
