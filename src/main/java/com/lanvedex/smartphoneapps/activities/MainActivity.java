/*
 * Main screen activity that hosts the main menu and a collapsible network-status banner, manages
 * keep-screen-on, and starts bike registration checks. `onResume` registers it with
 * `NetworkStateReceiver` and `LEVManager` and starts the navigation check loop; `onPause` undoes
 * all three. Network loss opens the banner through `onDisconnected`, and a reconnect hides it
 * again. `networkStatusChanged` runs registration and licence checks on a background thread, and
 * `onDeviceIdentifierReceived` runs them when a bike identifier arrives. The banner height is
 * animated between 0 and 35 dp and closes itself 5 seconds after any open request.
 */
package com.lanvedex.smartphoneapps.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.MapUpdateFragment;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.LicenseHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.menu.GTMainMenu;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public class MainActivity extends MainActivityBase implements NetworkStateReceiver.NetworkStatusBarInterface, LocationAccessRequester, LEVBaseDataListener {

    /**
     * Bundle key under which `onSaveInstanceState` stores whether the menu was open, read back in
     * `onCreate`.
     */
    private static final String EXTRA_MAIN_MENU_IS_OPENED = "EXTRA_MAIN_MENU_IS_OPENED";

    /**
     * The banner views are looked up in `initNetworkStatusBar`. They stay null until
     * `initMainActivityUIItems` runs, or when the layout lacks them.
     */
    private Button mInternetStatusButton;
    private AutoResizeTextView mInternetStatusText;
    private LinearLayout mNetworkInfoContainer;

    // keep screen on in navigation
    private final int mNavigationCheckTime = 10000;
    /**
     * The handler and runnable are created once, lazily, and reused, so
     * `stopScreenCheckDuringNavigation` can cancel exactly the runnable that was posted.
     */
    private Handler mNavigationCheckHandler;
    private Runnable mNavigationChecker;
    /**
     * When true, `onDestroy` ends the process with `System.exit` before base cleanup.
     */
    private boolean shouldExit = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(EXTRA_MAIN_MENU_IS_OPENED, ((GTMainMenu) getMainMenu()).isOpen());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!GTMapViewer.getInstance().engineInited())
            GTApplication.getInstance().exitApp ();

        // The splash screen's URI is consumed only once: it is replaced with "-" afterwards, so
        // recreating this activity does not start the trip download again.
        if(SplashScreenActivity.uriString != null && !SplashScreenActivity.uriString.equals("-"))
        {
            tripDownload(SplashScreenActivity.uriString);
            SplashScreenActivity.uriString = "-";
        }

        // Reopens the main menu if it was open when state was saved, for example across a
        // rotation.
        if ((savedInstanceState != null) && (savedInstanceState.getBoolean(EXTRA_MAIN_MENU_IS_OPENED, false)))
            ((GTMainMenu) getMainMenu()).open();

        String underlinedTextData = GTMapViewer.getInstance().getLocalization("imprint_and_legal_notice");
        SpannableString spanString = new SpannableString(underlinedTextData);
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
    }
    
    @Override
    protected void onResume(){
        // recheck the location settings when the location mode has changed
        int locationMode = 0;
        try {
            // On any failure `locationMode` stays 0, and that value is then compared like a real
            // mode.
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (Exception ex)  {

        }
        // This runs before `super.onResume`. A changed location mode is stored, the GPS fix is
        // reset, and location settings are rechecked. An unchanged mode skips all three.
        if (locationMode!=GTApplication.getInstance().getLocationMode()) {
            GTApplication.getInstance().setLocationMode(locationMode);
            LocationHandler.getInstance().setGpsFix(false);
            LocationHandler.getInstance().checkLocationSettings(this);
        }
        super.onResume();
        // `&&` binds tighter than `||`. The screen is kept on when `KeepMode` is 0, or when both
        // `KeepMode` and `KeepModeToast` are unset (-1). With `KeepMode` 1 this is false, and
        // `keepScreenOnDuringNavigation` handles it instead.
        if (GTSharedPreferences.getInstance().getInteger("DeviceSettings", "KeepMode", -1) == 0 || GTSharedPreferences.getInstance().getInteger("DeviceSettings", "KeepMode", -1) == -1 && GTSharedPreferences.getInstance().getInteger("DeviceSettings", "KeepModeToast", -1) == -1)
        {
            ApplicationHelper.getInstance().setKeepScreenOn(true);
        }
        keepScreenOnDuringNavigation();
        // Both listener registrations are undone in `onPause`, so callbacks arrive only while this
        // activity is resumed.
        LEVManager.getInstance().addLEVBaseDataListener(this);

        NetworkStateReceiver.getInstance().addListener(this);
    }

    @Override
    protected boolean closeMainMenu() {
        // Returns true only when the menu was open; the close itself is posted to the UI thread.
        if (((GTMainMenu) getMainMenu()).isOpen()) {
            runOnUiThread(() -> ((GTMainMenu)getMainMenu()).close());
            return true;
        }else
            return false;
    }
    private void tripDownload(String uriString)
    {
        String baseUrl = GTMapViewer.getInstance().getUrlBase();
        if (!baseUrl.equals((null))) {
            // The track id is the text after the last "="; for example, "x?id=ab12" gives "ab12".
            // Without any "=", `lastIndexOf` returns -1, +1 gives 0, and the whole string becomes
            // the id.
            String trackID = uriString.substring(uriString.lastIndexOf("=")+ 1);
            if (!trackID.equals((null))) {
                // The web query is the server base URL, followed by the track API path, with the
                // id as the `uniqueid` parameter.
                String combinedString = baseUrl + "/api/track/get/?uniqueid=" + trackID;

                importTripFromWeb(getApplicationContext(), combinedString);
            }
        }
    }

    public void importTripFromWeb(Context context, String query)
    {

    }
    @Override
    public void onStop(){
        super.onStop();
        // Runs on every stop, not only on exit, so the map viewer is prepared for exit each time
        // the activity leaves the screen.
        GTMapViewer.getInstance().prepareToExitMapViewer();

    }
    @Override
    protected void onDestroy(){

        if (shouldExit){
            System.exit(0);
        }
        super.onDestroy();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors `onResume`: the network and bike listeners are removed and the pending
        // keep-screen-on check is cancelled.
        NetworkStateReceiver.getInstance().removeListener(this);
        LEVManager.getInstance().removeLEVBaseDataListener(this);

        // keep screen on in navigation
        stopScreenCheckDuringNavigation();
    }


    @Override
    protected void initMainMenu(Class<? extends Fragment> nextFragment, boolean afterConfigurationChanged) {
        // A new `GTMainMenu` is built on every call. After a configuration change no menu item is
        // selected, and the existing fragment stays.
        mMainMenu = GTMainMenu.build(this, null);
        if (!afterConfigurationChanged) {
            // show the map update screen if maps can be updated
            if((GTMapViewer.getInstance().mapUpdateAvailable()) && (!GTMapViewer.getInstance().updateInProgress())) {
                mMainMenu.selectMenuItem(nextFragment);
                MapUpdateFragment mapUpdateFragment = new MapUpdateFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, mapUpdateFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (fragmentManager.isStateSaved())
                    transaction.commitAllowingStateLoss();
                else
                    transaction.commit();
            }
            else
                mMainMenu.selectMenuItem(nextFragment);
        }
    }


    public GTMainMenu getMenu() {
        return (GTMainMenu) mMainMenu;
    }

    @Override
    protected void initMainActivityUIItems(boolean afterConfigurationChanged, Class<? extends Fragment> lastFragment, boolean showsLastFragmentAsRootFragment) {
        // The parameters are ignored; only the banner and the toolbar are set up.
        initNetworkStatusBar();
        initActionBar();
    }

    private void initNetworkStatusBar() {
        mInternetStatusButton = findViewById(R.id.networkStatusButton);
        mInternetStatusText = findViewById(R.id.alertText);
        mNetworkInfoContainer = findViewById(R.id.alertContainer);

        // The banner is drawn 85% opaque.
        if (mNetworkInfoContainer != null)
            mNetworkInfoContainer.setAlpha(0.85f);

        if (mInternetStatusButton != null) {
            // The status button toggles the info panel, choosing open or close from the panel's
            // current visibility.
            mInternetStatusButton.setOnClickListener(v -> {
                if (findViewById(R.id.alertInfoContainer).getVisibility() == View.GONE)
                    animateNetworkInfo(true);
                else
                    animateNetworkInfo(false);

            });
        }
        ImageButton buttonToAction = findViewById(R.id.alertExitButton);
        if (buttonToAction != null) {
            // The close button only collapses the panel, and does nothing if it is already hidden.
            buttonToAction.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(this,"conti_settings_map_delete", R.color.color_white, R.color.color_black));
                buttonToAction.setOnClickListener((View.OnClickListener) v -> {
                    if (findViewById(R.id.alertInfoContainer).getVisibility() == View.VISIBLE)
                        animateNetworkInfo(false);
                });
        }
    }


    @Override
    protected void networkStatusChanged(boolean isNetworkAvailable, int networkStatus, boolean isMobileNetwork) {
        // Skipped entirely while the new-bike popup is showing. The web calls run on a new thread
        // to keep them off the UI thread.
        if (!LicenseHelper.getInstance().isNewBikeDetectedPopupShowing()) {
            new Thread(() -> {
                // Registers with the web service when the network is up and the register status is
                // 0.
                if ((isNetworkAvailable) && (GTMapViewer.getInstance().webGetRegisterStatus() == 0))
                    GTMapViewer.getInstance().webDoRegister(false);
                // A licence check runs only when several conditions all hold: the network is up, a
                // known e-bike type is connected, and the e-bike id is longer than 2 characters.
                // In addition, either no registered bike is stored, or the last bike is invalid,
                // or it needs a web check and has a non-empty serial.
                if ((isNetworkAvailable) && (LEVManager.getInstance().getConnectedDeviceType() != DeviceType.UnknowEbike) && (GTMapViewer.getInstance().getEbikeId().length() > 2)
                        && ((!LEVManager.getInstance().isRegisteredBikeStored()) || (LEVManager.getInstance().isLastConnectedBikeIsInvalid()) || ((LEVManager.getInstance().isLastConnectedBikeNeedWebCheck()) && (GTMapViewer.getInstance().getEbikeSerial().length() > 0)))) {
                    LicenseHelper.getInstance().checkRegistrationResultInMain(false);
                }
            }).start();
        }
    }

    @Override
    public void onConnected() {
        // UI changes are posted to the UI thread because network callbacks may arrive on another
        // thread. A visible info panel is collapsed.
        runOnUiThread(() -> {
            if (mInternetStatusButton != null)
                mInternetStatusButton.setVisibility(View.GONE);

            if ((findViewById(R.id.alertInfoContainer) != null) && (findViewById(R.id.alertInfoContainer).getVisibility() == View.VISIBLE))
                animateNetworkInfo(false);
        });
    }

    @Override
    public void onDisconnected(int networkStatus, String infoMsg) {
        // Shows the status button and opens the banner with the disconnect message. The banner
        // closes itself after 5 seconds.
        runOnUiThread(() -> {
            mInternetStatusButton.setVisibility(View.VISIBLE);
            animateNetworkInfo(true, infoMsg);
        });
    }

    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.gt_toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void toggleMainMenu() {
        ((GTMainMenu) getMainMenu()).toggle();
    }

    /**
     * Overload with the `(View)` signature that an XML `onClick` attribute requires; it toggles
     * the same as the no-argument version.
     */
    public void toggleMainMenu(View v) {
        ((GTMainMenu) getMainMenu()).toggle();
    }

    /**
     * Toggles the panel from its current visibility, like the status button's click handler.
     */
    public void animateNetworkInfo() {
        if (findViewById(R.id.alertInfoContainer).getVisibility() == View.GONE)
            animateNetworkInfo(true);
        else
            animateNetworkInfo(false);

    }

    private void animateNetworkInfo(boolean openInfo) {
        animateNetworkInfo(openInfo, null);
    }

    private void animateNetworkInfo(boolean openInfo, final String internetStatusText) {

        // Closing always animates. Opening animates only when the panel is hidden; if it is
        // already open, only the text is updated. The animation runs over 300 ms, from 0 to 35 dp
        // or back.
        if ((!openInfo) || (mNetworkInfoContainer.findViewById(R.id.alertInfoContainer).getVisibility() == View.GONE)) {
            ValueAnimator animator;
            if (openInfo)
                animator = ValueAnimator.ofFloat(0, ViewHelper.dpToPx(35f));
            else
                animator = ValueAnimator.ofFloat(ViewHelper.dpToPx(35f), 0);
            animator.setDuration(300);
            animator.addUpdateListener(new NetworkInfoAnimator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // On close, the inner panel is hidden at the start so its content does not
                    // show while the container shrinks. On open, the text is set and the panel
                    // shown only at the end.
                    if (! openInfo)
                        mNetworkInfoContainer.findViewById(R.id.alertInfoContainer).setVisibility(View.GONE);
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (openInfo) {
                        if (internetStatusText != null)
                            mInternetStatusText.setText(internetStatusText);
                        mNetworkInfoContainer.findViewById(R.id.alertInfoContainer).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onAnimationCancel(Animator animator) { }
                @Override
                public void onAnimationRepeat(Animator animator) { }
            });
            animator.start();
        }
        else {
            if (internetStatusText != null)
                mInternetStatusText.setText(internetStatusText);
        }
        // Every open request, even one that only updated the text, posts a close 5 seconds later.
        // The close runs only if the panel is still visible then.
        if (openInfo)
            new Handler().postDelayed( () -> {
                if (findViewById(R.id.alertInfoContainer).getVisibility() == View.VISIBLE)
                    animateNetworkInfo(false, null);
            }, 5000);


    }

    /**
     * Drives the container height each frame from the animator's float, rounded to whole pixels:
     * for example, 17.6 becomes 18. `requestLayout` makes the new height take effect.
     */
    private class NetworkInfoAnimator implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = (Float) valueAnimator.getAnimatedValue();
            mNetworkInfoContainer.getLayoutParams().height = Math.round(value);
            mNetworkInfoContainer.requestLayout();
        }
    }


    @Override
    public void onDeviceIdentifierReceived(BluetoothDevice bluetoothDevice, String identifier) {
        // Acts only when the bike has a non-empty serial and needs attention: it is unregistered,
        // invalid, or due for a web check.
        if((GTMapViewer.getInstance().getEbikeSerial().length() > 0) &&
                ((!LEVManager.getInstance().isRegisteredBikeStored()) || (LEVManager.getInstance().isLastConnectedBikeIsInvalid()) || (LEVManager.getInstance().isLastConnectedBikeNeedWebCheck()))
                ){
            // Online, the web registration is reset and the licence check runs. Offline, the
            // new-bike popup appears only when no registered bike is stored; an invalid stored
            // bike gets no action.
            if(NetworkStateReceiver.getInstance().hasNetwork()) {
                GTMapViewer.getInstance().webResetRegister();
                LicenseHelper.getInstance().checkRegistrationResultInMain(false);
            }
            else if((! LEVManager.getInstance().isRegisteredBikeStored())) {
                LicenseHelper.getInstance().showNewBikeDetectedPopup(false);
            }
        }
    }

    @Override
    public void onDeviceTypeDiscovered(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onResult(int state) {
    }

    @Override
    public void onRHAChanged(BluetoothDevice bluetoothDevice) {
    }

    // keep screen on in navigation
    public void keepScreenOnDuringNavigation ()  {
        // Acts only when `KeepMode` is 1. The screen is turned on immediately, and the first
        // navigation check is posted after 10000 ms.
        if (GTSharedPreferences.getInstance().getInteger("DeviceSettings", "KeepMode", -1) == 1) {
            ApplicationHelper.getInstance().setKeepScreenOn(true);
            if (mNavigationCheckHandler == null)
                mNavigationCheckHandler = new Handler();
            if (mNavigationChecker == null)
                mNavigationChecker = () -> navigationChecker();
            mNavigationCheckHandler.postDelayed(mNavigationChecker, mNavigationCheckTime);
        }
    }

    /**
     * Keeps the screen on only while navigating, then reposts itself every 10 seconds. The loop
     * ends only through `stopScreenCheckDuringNavigation`.
     */
    public void navigationChecker () {
        if (!GTMapViewer.getInstance().isInNavigation())
            ApplicationHelper.getInstance().setKeepScreenOn(false);
        else
            ApplicationHelper.getInstance().setKeepScreenOn(true);
        mNavigationCheckHandler.postDelayed(mNavigationChecker, mNavigationCheckTime);
    }

    public void stopScreenCheckDuringNavigation () {
        // Both objects exist only if `KeepMode` was 1 at some resume. `removeCallbacks` drops
        // every pending post of that runnable, so repeated resumes do not leave extra loops
        // running.
        if (mNavigationCheckHandler != null && mNavigationChecker != null)
            mNavigationCheckHandler.removeCallbacks(mNavigationChecker);
    }
}
