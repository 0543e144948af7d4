/*
 * Runs a setup wizard as an ordered list of step fragments, shown one at a time in one container.
 * A subclass decides where to go once the list is used up. onCreate reads the start info from the
 * intent, records whether Bluetooth and GPS are on, builds the list in initInitSteps and shows the
 * first step whose stepIsNeeded is true. nextStep and backStep move the shared mCurrentStep index
 * forward or back over steps that are not needed, and allowStep or a bit mask switch steps off by
 * id. The activity also dismisses tracked dialogs on pause and shows them again on resume, handles
 * Bluetooth and location results, and animates a network status bar.
 */
package com.lanvedex.smartphoneapps.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialNumberTimeoutListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.mapviewer.jni.InitSequenceInfo;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTChoiceDialogRemember;
import com.lanvedex.smartphoneapps.dialog.GTChoiceOkDialog;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTScrollDialog;
import com.lanvedex.smartphoneapps.fragment.EulaFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.init_sequence.InitFmBaseMapDownload;
import com.lanvedex.smartphoneapps.init_sequence.InitFmBikeSelection;
import com.lanvedex.smartphoneapps.init_sequence.InitFmBluetoothConnection;
import com.lanvedex.smartphoneapps.init_sequence.InitFmDone;
import com.lanvedex.smartphoneapps.init_sequence.InitFmDownloadProgress;
import com.lanvedex.smartphoneapps.init_sequence.InitFmEnableHMI;
import com.lanvedex.smartphoneapps.init_sequence.InitFmInternetConnection;
import com.lanvedex.smartphoneapps.init_sequence.InitFmMapDownload;
import com.lanvedex.smartphoneapps.init_sequence.InitFmSettings;
import com.lanvedex.smartphoneapps.init_sequence.InitFmTimeout;
import com.lanvedex.smartphoneapps.init_sequence.InitFmTurnOnBike;
import com.lanvedex.smartphoneapps.init_sequence.InitFmWelcome;
import com.lanvedex.smartphoneapps.init_sequence.InitFragment;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply goToNextActivity. The class itself receives network callbacks,
 * LocationAccessRequester results and serial-number timeouts from LEVManager.
 */
public abstract class InitSequenceActivityBase extends BaseActivity
        implements NetworkStateReceiver.NetworkStatusBarInterface, LocationAccessRequester, LEVSerialNumberTimeoutListener {
    /**
     * Built from the "INIT_INFO" int extra. It holds the connection type, map state and
     * first-start flag, and the Bluetooth and location flags that this class keeps up to date.
     */
    public InitSequenceInfo mInitInfo;
    private GTChoiceOkDialog mAccountRemovedDialog;

    /**
     * The order in which initInitSteps appends the steps is the order they are shown; mCurrentStep
     * indexes this list.
     */
    List<InitFragment> mInitSteps = new ArrayList<>();

    String mContentUri;
    LocationManager mLocationManager;

    protected static final String TAG = "InitSequenceActivity";
    /**
     * -1 means no step has been shown yet. From -1, nextStep sends no analytics event and calls
     * goToNextStep on no fragment.
     */
    private int mCurrentStep = -1;

    private LinearLayout mNetworkInfoContainer;
    private AutoResizeTextView mInternetStatusText;
    protected Button mInternetStatusButton;

    /**
     * Request codes for activity results; only REQUEST_LOCATION is compared in onActivityResult.
     */
    public static final int REQUEST_ENABLE_LOC = 8302;
    public static final int REQUEST_LOCATION = 3366;

    /**
     * Values compared with mInitInfo.getConnectionType(); here only the Wi-Fi value decides
     * whether the internet warning step is needed.
     */
    public static int INTRENET_CONNENCTION_WI_FI = 1;
    public static int INTRENET_CONNENCTION_MOBILE = 2;
    public static int NOT_HAS_INTRENET_CONNENCTION = 0;

    /**
     * Values of mInitInfo.getMapState(); only HAS_LATEST_MAP is compared in this class.
     */
    public static int HAS_LATEST_MAP = 1;
    public static int MAP_UPDATE_NEEDED = 2;
    public static int NOT_HAS_BASEMAP = 0;

    private GTChoiceDialogRemember mNetworkDialog;
    Toolbar mToolBar;

    /**
     * Filled through dialogShown. onPause dismisses these dialogs in removeDialog and onResume
     * shows them again in showRemovedDialog.
     */
    private ArrayList<Object> dilaogsShownInThisActivity = new ArrayList<>();
    public void dialogShown(Object dialog) {
        // Null dialogs and dialogs already in the list (by equals) are ignored, so each dialog is
        // shown at most once per resume.
        if(dilaogsShownInThisActivity != null && dialog != null && !dilaogsShownInThisActivity.contains(dialog) )
            dilaogsShownInThisActivity.add(dialog);
    }

    /**
     * Shows every tracked dialog again, picking the show call by the dialog's simple class name.
     * DialogFragments get the support fragment manager and an empty tag. Any exception is caught
     * per dialog, so one failure does not stop the rest.
     */
    private void showRemovedDialog() {
        if(dilaogsShownInThisActivity != null && !dilaogsShownInThisActivity.isEmpty())
            for (Object dialog : dilaogsShownInThisActivity)
                try {
                    // Matching is by exact simple name, so a subclass with another name falls
                    // through the switch and is not shown.
                    String cl = dialog.getClass().getSimpleName();
                    switch (cl) {
                        case "GTChoiceDialogRemember":
                            ((GTChoiceDialogRemember)dialog).show(getSupportFragmentManager(), "");
                            break;
                        case "GTScrollDialog":
                            ((GTScrollDialog)dialog).show();
                            break;
                        case "GTChoiceOkDialog":
                            ((GTChoiceOkDialog)dialog).show(getSupportFragmentManager(), "");
                            break;
                        case "GTDialog":
                            ((GTDialog)dialog).show(getSupportFragmentManager(), "");
                            break;
                    }
                } catch (Exception e) {e.getStackTrace();}
    }

    /**
     * Dismisses all tracked dialogs that are still open before pausing. They stay in the list, so
     * onResume can show them again; dialogs that were already closed are dropped from the list.
     */
    private void removeDialog() {
        if(dilaogsShownInThisActivity != null && !dilaogsShownInThisActivity.isEmpty()) {
            for (Iterator<Object> it = dilaogsShownInThisActivity.iterator(); it.hasNext(); ) {
                Object dialog = it.next();
                // A DialogFragment that is no longer added, or a Dialog that is no longer showing,
                // was closed already. It is removed through the iterator so the loop can go on
                // without a ConcurrentModificationException.
                if ((dialog instanceof DialogFragment && !((DialogFragment) dialog).isAdded())
                        || (dialog instanceof Dialog && !((Dialog) dialog).isShowing())) {
                    it.remove();
                    continue;
                }
                if(dialog != null) try {
                    String cl = dialog.getClass().getSimpleName();
                    if(cl != null)
                    switch (cl) {
                        case "GTChoiceDialogRemember":
                            ((GTChoiceDialogRemember) dialog).dismiss();
                            break;
                        case "GTScrollDialog":
                            ((GTScrollDialog) dialog).dismiss();
                            break;
                        case "GTChoiceOkDialog":
                            ((GTChoiceOkDialog) dialog).dismiss();
                            break;
                        case "GTDialog":
                            ((GTDialog) dialog).dismiss();
                            break;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    @Override
    protected void handleBleAdapterStateChanged(int state) {
        // Only these three project types react to adapter changes, and only to STATE_ON. Every
        // other state, and every other project, is ignored.
        if(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ||
                ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    onBleEnabled();
                    break;
            }
        }
    }

    @SuppressWarnings({"deprecation", "RedundantCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before the toolbar and status bar views are
        // looked up. mInitInfo and its Bluetooth and location flags must be set before
        // initInitSteps, because the step list and the needed flags are derived from them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init_sequence);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mInitInfo = new InitSequenceInfo(extras.getInt("INIT_INFO"));
            mContentUri = extras.getString("EXTRA_SESSION_URI");
        }

        // The window is made fullscreen, so the wizard covers the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLocationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        mInitInfo.setBluetoothState(BleManager.getInstance().isBleEnabled());
        // Location counts as on only when the GPS provider is enabled; network location alone
        // leaves the flag false.
        mInitInfo.setLocationState(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

        initNetworkStatusBar();
        mToolBar = findViewById(R.id.gt_toolbar);
        setToolBarTitle("toolbar_bike_registration");
        setSupportActionBar(mToolBar);

        // The step list must exist before nextStep, which walks mInitSteps.
        initInitSteps();

        // Show the first needed step
        nextStep(InitStepEnum.NextActivity);


    }

    @Override
    protected void onResume(){
        // Dialogs that onPause dismissed are shown again before the activity resumes.
        showRemovedDialog();
        super.onResume();
        // The listener is registered only while resumed; onPause removes it, so serial timeouts
        // during pause reach no listener here.
        LEVManager.getInstance().addLEVSerialNumberTimeoutListener(this);

    }

    @Override
    public void onBackPressed() {
        // If no step is on screen the back press always goes back. Otherwise the current step
        // decides: true from its onBackPressed means go back one step, false means the step
        // handled it.
        boolean exitActivity = true;
        if(mCurrentStep > -1 && mCurrentStep < mInitSteps.size()) {
            exitActivity = mInitSteps.get(mCurrentStep).onBackPressed();
        }
        if(exitActivity) {
            backStep(InitStepEnum.NextActivity);
        }
    }
    // The Fischer project shows the title in capital letters
    public void setToolBarTitle(String title){
        if(Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)){
            this.mToolBar.setTitle(GTMapViewer.getInstance().getLocalization(title).toUpperCase());
        } else {
            this.mToolBar.setTitle(GTMapViewer.getInstance().getLocalization(title));
        }
    }

    public void setToolBarTitleLocalized(String title){
        this.mToolBar.setTitle(title);
    }

    public void setToolBarNavigationLogo(Drawable drawable){
        this.mToolBar.setNavigationIcon(drawable);
        // setPadding takes pixels, so this left inset is 25 px whatever the screen density.
        mToolBar.setPadding(25, 0, 0, 0);

    }

    public void setToolBarBackgroundColor(int color){

        // color is a resource id that is resolved to a color value here, not a packed ARGB value.
        this.mToolBar.setBackgroundColor(this.getResources().getColor(color));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Applies a fade in and fade out as the activity becomes visible.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        // Tracked dialogs are dismissed but stay in the list for onResume, and the serial timeout
        // listener is removed while paused.
        removeDialog();
        super.onPause();
        LEVManager.getInstance().removeLEVSerialNumberTimeoutListener();
    }

    @Override
    protected void onBluetoothActivityResult(int requestCode, Intent data) {
        onBleEnabled();
    }

    /**
     * Reached from both the Bluetooth activity result and the adapter STATE_ON callback. It acts
     * only if the adapter is really on now, then goes on to the location check.
     */
    private void onBleEnabled() {
        if (BleManager.getInstance().isBleEnabled()) {
            mInitInfo.setBluetoothState(true);
            turnOnBluetoothAndLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK sets the location flag and rechecks. A cancelled request leaves the flag
        // false and the Bluetooth step in place.
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == Activity.RESULT_OK) {
                mInitInfo.setLocationState(true);
                checkBluetoothAndLocation();
            }
        } else if (requestCode == REQUEST_LOCATION) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    GTApplication.getInstance().startLocationService();
                    break;
                }
                case Activity.RESULT_CANCELED: {
                    GTApplication.getInstance().stopLocationService();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Below Android M (API 23) Bluetooth alone is enough; from M on, location must be on too.
     * Example: API 22 with Bluetooth on and GPS off passes, while API 30 with the same state does
     * nothing. A step must be on screen, because the current fragment is read.
     */
    private void checkBluetoothAndLocation() {
        if ((mInitInfo.bluetoothIsActive() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || (mInitInfo.bluetoothIsActive() && mInitInfo.locationIsActive())) {
            // If the Bluetooth warning is on screen it is left at once; otherwise it is switched
            // off so later walks skip it.
            if (mInitSteps.get(mCurrentStep).getFragmentId() == InitStepEnum.BluetoothConnectionWarning) {
                nextStep(InitStepEnum.BluetoothConnectionWarning);
            } else {
                allowStep(InitStepEnum.BluetoothConnectionWarning, false);
            }
        }
    }

    public void turnOnBluetoothAndLocation() {
        if (mInitInfo.bluetoothIsActive()) {
            // From Android M on, with location off, LocationHandler is asked to check the location
            // settings. Its answer comes back later through onResult or onActivityResult, while
            // the check below runs now and does nothing until both flags are true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mInitInfo.locationIsActive()) {
                LocationHandler.getInstance().checkLocationSettings(this);
            }
            checkBluetoothAndLocation();
        } else {
            // Ask the user to turn on Bluetooth
            openBluetoothEnableScreen();
        }
    }

    @Override
    public void onResult(int result) {
        // Only RESULT_OK rechecks. The check reads the flags already stored in mInitInfo.
        if (result == Activity.RESULT_OK) {
            checkBluetoothAndLocation();
        }
    }


    protected void initInitSteps()
    {
        // The connection type is read once, so the internet step is built with the connection as
        // it is at start-up.
        int connectionType = mInitInfo.getConnectionType();
        // The "DownloadMapMode" setting must hold an integer string, or parseInt throws
        // NumberFormatException.
        mInitInfo.setMapDownloadMode(Integer.parseInt((GTMapViewer.getInstance().getSetting("DownloadMapMode"))));
        if (mInitInfo.isFirstStart())
        {
            mInitSteps.add(EulaFragment.newInstance(true, InitStepEnum.EULA) );//First time start up
            mInitSteps.add(InitFmWelcome.newInstance(true, InitStepEnum.Welcome));//First time start up
        }

        // Any map state other than HAS_LATEST_MAP adds the three map steps. The first argument of
        // the internet step is false only on Wi-Fi with the server active and the packages XML
        // loaded. Example: a mobile connection (2) makes it true.
        if(mInitInfo.getMapState() != HAS_LATEST_MAP){
            mInitSteps.add(InitFmInternetConnection.newInstance(connectionType != INTRENET_CONNENCTION_WI_FI
                            || !mInitInfo.serverIsActive()
                            || !GTMapViewer.getInstance().packagesXMLLoaded(),
                            InitStepEnum.InternetConnectionWarning, connectionType, mInitInfo.serverIsActive(), mInitInfo.getMapDownloadMode()));

            mInitSteps.add(InitFmBaseMapDownload.newInstance(true, InitStepEnum.BaseMapLargeDataWarning));
            mInitSteps.add(InitFmDownloadProgress.newInstance(true, InitStepEnum.BaseMapDownloadProgress));
        }

        // Bike connection steps
        if(!GTMapViewer.getInstance().webCheckValidity() && mInitInfo.isFirstStart() && (!GTUtils.isEmulator()) && GTMapViewer.getInstance().getSetting("SkipBikeConnection").equals("false")) {
            // The same expression is passed to allowStep for this step in restartInitSequence.
            mInitSteps.add(InitFmBluetoothConnection.newInstance(!mInitInfo.bluetoothIsActive() || (!mInitInfo.locationIsActive()), InitStepEnum.BluetoothConnectionWarning));
            mInitSteps.add(InitFmTurnOnBike.newInstance(true, InitStepEnum.TurnOnBike));
            // Only the CONTI_APP project gets the HMI step, placed between turning on the bike and
            // selecting it.
            if(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)){
                mInitSteps.add(InitFmEnableHMI.newInstance(true, InitStepEnum.EnableHMI));
            }
            mInitSteps.add(InitFmBikeSelection.newInstance(true, InitStepEnum.SelectBike));
            mInitSteps.add(InitFmTimeout.newInstance(true, InitStepEnum.Timeout));
            mInitSteps.add(InitFmDone.newInstance(true, InitStepEnum.Done));
        }

        // Settings and map download are appended last, so on first start they follow the bike
        // steps.
        if (mInitInfo.isFirstStart())
        {
            mInitSteps.add(InitFmSettings.newInstance(true, InitStepEnum.PersonalSettings));//First time start up
            mInitSteps.add(InitFmMapDownload.newInstance(true,InitStepEnum.MapDownload));
        }


    }

    /**
     * Only the first step with a matching id is changed; later steps with the same id are left as
     * they are, and an unknown id changes nothing.
     */
    public void allowStep(InitStepEnum id, boolean allow){
        InitFragment fragment;
        for(int i = 0; i<mInitSteps.size();i++){
            fragment = mInitSteps.get(i);
            if(fragment.getFragmentId() == id){
                fragment.allowStep(allow);
                break;
            }
        }
    }

    /**
     * Walks the list in order and switches off every step from the first ChooserUnit up to and
     * including RouteOptions. If no RouteOptions follows, every step to the end of the list is
     * switched off.
     */
    public void skipPersonalSettings(InitStepEnum id){
        InitFragment fragment;
        boolean start	=	false;
        for(int i = 0; i < mInitSteps.size();i++){
            fragment = mInitSteps.get(i);
            if(fragment.getFragmentId() == InitStepEnum.ChooserUnit)
                start	=	true;
            if(start) {
                fragment.allowStep(false);
                if(fragment.getFragmentId() == InitStepEnum.RouteOptions)
                    return;
            }
        }
    }

    /**
     * The array index is the bit position used by the mask overload: bit 0 is ChooserUnit and bit
     * 7 is RouteOptions.
     */
    private InitStepEnum[] personalSettingsSteps = {InitStepEnum.ChooserUnit, InitStepEnum.ChooserGender, InitStepEnum.ChooserBirthDay,
            InitStepEnum.ChooserHeight, InitStepEnum.ChooserWeight, InitStepEnum.ChooserHearthRate, InitStepEnum.ChooserBikeType, InitStepEnum.RouteOptions};

    /**
     * Each set bit switches off the step at that index. Example: mask 0x05 sets bits 0 and 2, so
     * ChooserUnit and ChooserBirthDay are skipped; bits above 7 are never tested.
     */
    public void skipPersonalSettings(int mask){
        for(int i = 0; i < personalSettingsSteps.length; i++) {
            if ((mask & (0x01 << i)) != 0) {
                allowStep(personalSettingsSteps[i], false);
            }
        }
    }

    /**
     * Rewinds to before the first step without showing a fragment. The next nextStep(NextActivity)
     * then starts from the first needed step. The Bluetooth step is allowed again if Bluetooth or
     * GPS is off now.
     */
    public void restartInitSequence()
    {
        mCurrentStep = -1;
        mInitInfo.setBluetoothState(BleManager.getInstance().isBleEnabled());
        mInitInfo.setLocationState(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        allowStep(InitStepEnum.BluetoothConnectionWarning, !mInitInfo.bluetoothIsActive() || (!mInitInfo.locationIsActive()));
    }

    public void nextStep(InitStepEnum id)
    {
        // The analytics event is sent before the active-step check, with the name of the id passed
        // in.
        if(mCurrentStep != -1) {
            GoogleAnalyticsHelper.getInstance().initSequenceCompleted(id.name());
        }
        FragmentTransaction transaction;
        // A call only counts if id is the step on screen, or if it is the NextActivity wildcard.
        // Stale calls from a step that was already left are ignored.
        if(isActiveStep(id) || id==InitStepEnum.NextActivity)
        {
            if(mCurrentStep > -1) {
                mInitSteps.get(mCurrentStep).goToNextStep();
            }
            // Example: with steps [EULA, Welcome, InternetWarning], the index at 0 and Welcome not
            // needed, the index moves to 1, is skipped, and stops at 2.
            do {mCurrentStep++;}
            while(mCurrentStep <  mInitSteps.size() && !mInitSteps.get(mCurrentStep).stepIsNeeded());


            if( mCurrentStep < mInitSteps.size() ) {
                transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.init_frame_container, mInitSteps.get(mCurrentStep));
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // commitAllowingStateLoss lets the swap happen even after the state was saved
                // without throwing IllegalStateException; the change may then be lost if the
                // activity is restored.
                transaction.commitAllowingStateLoss();
            }
            else {

                // The walk ran past the last step, so the subclass takes over.
                goToNextActivity();
            }
        }
    }

    /**
     * Jumps back to the start: the step at index 0 gets goToNextStep and the search begins at
     * index 1, so the first step is never shown again here. The list must not be empty.
     */
    public void resetSteps() {
        mCurrentStep = 0;
        FragmentTransaction transaction;

        mInitSteps.get(mCurrentStep).goToNextStep();
        do {
            mCurrentStep++;
        }
        while(mCurrentStep <  mInitSteps.size() && !mInitSteps.get(mCurrentStep).stepIsNeeded());


        if( mCurrentStep < mInitSteps.size() ) {
            transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.init_frame_container, mInitSteps.get(mCurrentStep));
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commitAllowingStateLoss();

        }
        else {
            goToNextActivity();
        }
    }

    public boolean isActiveStep(InitStepEnum id)
    {
        // False while no step is shown (-1) and once the index is past the end.
        return  mCurrentStep > -1 && mCurrentStep < mInitSteps.size() && id == mInitSteps.get(mCurrentStep).getFragmentId();
    }

    public InitFragment getCurrentFragment()
    {
        // Only valid while a step is on screen; at -1 or past the end, get throws
        // IndexOutOfBoundsException.
        InitFragment fragment = mInitSteps.get(mCurrentStep);
        return fragment;
    }

    /**
     * Called by nextStep and resetSteps when no needed step is left.
     */
    protected abstract void goToNextActivity();

    public void backStep(InitStepEnum id)
    {
        FragmentTransaction transaction;

        // Uses the same guard as nextStep, but the step being left gets no goToNextStep call.
        // Example: from index 3, with step 2 not needed and step 1 needed, step 1 is shown.
        if(isActiveStep(id) || id==InitStepEnum.NextActivity)
        {
                int previousStep = mCurrentStep;
                do {mCurrentStep--;}
                while(mCurrentStep > -1 && !mInitSteps.get(mCurrentStep).stepIsNeeded());

                if( mCurrentStep > -1 )
                {
                    transaction = this.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.init_frame_container, mInitSteps.get(mCurrentStep));
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commitAllowingStateLoss();
                }
                else
                {
                    // No earlier step: keep the current one and go to the home screen
                    mCurrentStep = previousStep;
                    // The home screen comes to the front and this activity goes to the background
                    // without being finished.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
        }
    }

    /**
     * Collapses the info panel if it is open and hides the button; unlike onConnected, it leaves
     * mNetworkDialog open.
     */
    public void hideNetworkStatusBar() {
        mInternetStatusButton.setVisibility(View.GONE);
        if(findViewById(R.id.alertInfoContainer) != null && findViewById(R.id.alertInfoContainer).getVisibility() == View.VISIBLE)
            animateNetworkInfo(false);
    }

    @Override
    public void onConnected() {
        // Network callbacks may arrive off the UI thread, so all view changes are posted with
        // runOnUiThread.
        this.runOnUiThread(() -> {
            mInternetStatusButton.setVisibility(View.GONE);

            if(findViewById(R.id.alertInfoContainer) != null && findViewById(R.id.alertInfoContainer).getVisibility() == View.VISIBLE)
                animateNetworkInfo(false);

            if(mNetworkDialog != null && mNetworkDialog.isVisible())
                mNetworkDialog.dismiss();
        });
    }

    @Override
    public void onDisconnected(int titleStringId, String messageStringId) {
        this.runOnUiThread(() -> {
            // The red button becomes visible and the info panel expands if it is collapsed; the
            // text is set to the message string passed in.
            mInternetStatusButton.setVisibility(View.VISIBLE);

            if(findViewById(R.id.alertInfoContainer) != null && findViewById(R.id.alertInfoContainer).getVisibility() == View.GONE)
                animateNetworkInfo(true);

            mInternetStatusText.setText(messageStringId);
        });
    }

    protected void initNetworkStatusBar() {

        // Must run after setContentView. The status button toggles the info panel, while the exit
        // button can only collapse it.
        mInternetStatusButton = (Button) findViewById(R.id.networkStatusButton);
        mInternetStatusButton.setBackground(SkinHelper.getDrawable(this, R.drawable.circle_button_red));
        mInternetStatusText = (AutoResizeTextView) findViewById(R.id.alertText);
        mNetworkInfoContainer	=	(LinearLayout) findViewById(R.id.alertContainer);
        mNetworkInfoContainer.setAlpha(0.85f);

        mInternetStatusButton.setOnClickListener(view -> {

            if (findViewById(R.id.alertInfoContainer).getVisibility() == View.GONE)
                animateNetworkInfo(true);
            else
                animateNetworkInfo(false);
        });

        ImageButton exitButton = (ImageButton) findViewById(R.id.alertExitButton);

        exitButton.setImageDrawable( SkinHelper.getDrawableWithSelectedColor(getApplicationContext()
                , "conti_settings_map_delete", R.color.color_white, R.color.color_black));
        exitButton.setOnClickListener(view -> {

            if(findViewById(R.id.alertInfoContainer).getVisibility() == View.VISIBLE)
            {
                animateNetworkInfo(false);
            }
        });
    }
    /**
     * Animates the container height between 0 and the pixel value of 35 dp over 300 ms, writing
     * the layout params and asking for a new layout on each frame.
     */
    private void animateNetworkInfo(boolean show) {

        ValueAnimator anim;
        if(show) {
            anim = ValueAnimator.ofFloat(0, ViewHelper.dpToPx(35));
        } else {
            anim = ValueAnimator.ofFloat(ViewHelper.dpToPx(35), 0);
        }
        anim.setDuration(300);
        anim.addUpdateListener(valueAnimator -> {
            float value = (Float) valueAnimator.getAnimatedValue();
            mNetworkInfoContainer.getLayoutParams().height = Math.round(value);
            mNetworkInfoContainer.requestLayout();
        });

        anim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // When collapsing, the inner info view is hidden at the first frame; when
                // expanding, it appears only at the end, so its content never shows in a half-open
                // bar.
                if (!show)
                    mNetworkInfoContainer.findViewById(R.id.alertInfoContainer).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (show)
                {
                    mNetworkInfoContainer.findViewById(R.id.alertInfoContainer).setVisibility(View.VISIBLE);
                    // The text is fitted again once the bar has its full height.
                    mInternetStatusText.resetTextSize();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
        });

        anim.start();

        // Close the opened info again after a while
        if (show)
        {
            // Each expand schedules its own collapse after 5000 ms. If the panel was already
            // closed by then, nothing happens.
            new Handler().postDelayed(() ->
            {
                if (findViewById(R.id.alertInfoContainer).getVisibility() == View.VISIBLE)
                {
                    animateNetworkInfo(false);
                }
            },5000);
        }
    }

    /**
     * Ids used to find steps in mInitSteps. NextActivity is not a step: passed to nextStep or
     * backStep, it forces a move whatever step is shown.
     */
    public enum InitStepEnum	{
        InternetForRegistration,
        Registration, EULA, VOUCHER, Welcome,  InternetConnectionWarning, BaseMapLargeDataWarning, BaseMapDownloadProgress,
        BluetoothConnectionWarning, TurnOnBike, EnableHMI,BikeFameLicence, SelectBike, Timeout, Done, PersonalSettings,
        ChooserUnit,ChooserGender, ChooserBirthDay, ChooserHeight, ChooserWeight, ChooserHearthRate, ChooserBikeType,RouteOptions,
        MapDownload, VoiceGuidance, NextActivity
    }

    @Override
    public void onSerialNumberTimeout() {
        // Goes through the application's current activity, which must be an InitSequenceActivity
        // for the cast to work. Through nextStep's guard it advances only when SelectBike is the
        // step on screen.
        if (GTApplication.getInstance().getActivity() != null) {
            ((InitSequenceActivity)GTApplication.getInstance().getActivity()).nextStep(InitStepEnum.SelectBike);
        }
    }

}
