/*
 * Builds and runs the first-start setup wizard, then hands over to `MainActivity`. `initInitSteps`
 * appends step fragments to the inherited `mInitSteps` list in a fixed sequence. Which steps are
 * added depends on the map state, the network state, Bluetooth and location state, and two
 * booleans in the launching Intent. Those Intent flags then disable groups of steps through
 * `allowStep`. When the base class finishes the sequence it calls `goToNextActivity`, which passes
 * the session URI and the map download mode on to `MainActivity`.
 */
package com.lanvedex.smartphoneapps.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.EulaFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.init_sequence.InitFmBaseMapDownload;
import com.lanvedex.smartphoneapps.init_sequence.InitFmBikeFrameLicence;
import com.lanvedex.smartphoneapps.init_sequence.InitFmBluetoothConnection;
import com.lanvedex.smartphoneapps.init_sequence.InitFmDone;
import com.lanvedex.smartphoneapps.init_sequence.InitFmDownloadProgress;
import com.lanvedex.smartphoneapps.init_sequence.InitFmInternetConnection;
import com.lanvedex.smartphoneapps.init_sequence.InitFmMapDownload;
import com.lanvedex.smartphoneapps.init_sequence.InitFmSettings;
import com.lanvedex.smartphoneapps.init_sequence.InitFmTurnOnBikeWhitBikeSearch;
import com.lanvedex.smartphoneapps.init_sequence.InitFmVoiceGuidance;
import com.lanvedex.smartphoneapps.init_sequence.InitFmWelcome;

public class InitSequenceActivity extends InitSequenceActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * init the network status bar, when no internet is available
     */
    @Override
    protected void initNetworkStatusBar() {
        super.initNetworkStatusBar();
        // Swaps the inherited status button's background for the skinned Wi-Fi alert icon, after
        // the base class has set up the bar.
        mInternetStatusButton.setBackground(SkinHelper.getDrawable(this,R.drawable.wifi_alert_icon));
    }


    @Override
    protected void goToNextActivity() {
        // The optional session URI is forwarded only when present. The download mode is always
        // sent, shifted up by one from the value stored in `mInitInfo`. Calling `finish()` removes
        // the wizard from the back stack.
        Intent i = new Intent(InitSequenceActivity.this, MainActivity.class);
        if (mContentUri != null)
            i.putExtra("EXTRA_SESSION_URI", mContentUri);
        i.putExtra("EXTRA_MAP_DOWNLOAD_MODE", mInitInfo.getMapDownloadMode() + 1);
        startActivity(i);
        finish();
    }


    @Override
    protected void initInitSteps() {

        // The launching Intent must carry extras, because `bundle.getBoolean` is called below with
        // no null check.
        Bundle bundle = getIntent().getExtras();
        int connectionType = mInitInfo.getConnectionType();

        // The `DownloadMapMode` setting must hold an integer string, otherwise `parseInt` throws a
        // `NumberFormatException` here.
        mInitInfo.setMapDownloadMode(Integer.parseInt(GTMapViewer.getInstance().getSetting("DownloadMapMode")));

        // (1) EULA confirmation
        mInitSteps.add(EulaFragment.newInstance(true, InitStepEnum.EULA));
        // (2) Welcome if first start
        if (mInitInfo.isFirstStart())
            mInitSteps.add(InitFmWelcome.newInstance(true, InitStepEnum.Welcome));

        // The internet warning and both base-map steps are added only when the map is not already
        // the latest. The warning's first argument is true if the connection is not Wi-Fi, the
        // server is inactive, or the package XML is not loaded. For example, Wi-Fi with an active
        // server and loaded packages gives false.
        if (mInitInfo.getMapState() != HAS_LATEST_MAP) {
            // (4) alert if no wi-fi, no server connection or no package list
            mInitSteps.add(InitFmInternetConnection.newInstance(((connectionType != INTRENET_CONNENCTION_WI_FI) || (!mInitInfo.serverIsActive()) || (!GTMapViewer.getInstance().packagesXMLLoaded())), InitStepEnum.InternetConnectionWarning, connectionType, mInitInfo.serverIsActive(), mInitInfo.getMapDownloadMode()));
            // The base-map large-data warning and download progress steps follow the internet
            // warning, in that order.
            mInitSteps.add(InitFmBaseMapDownload.newInstance(true, InitStepEnum.BaseMapLargeDataWarning));
            mInitSteps.add(InitFmDownloadProgress.newInstance(true, InitStepEnum.BaseMapDownloadProgress));
        }

        // (6) Map download from internet
        mInitSteps.add(InitFmMapDownload.newInstance(true, InitStepEnum.MapDownload));

        // (7) voice guidance
        mInitSteps.add(InitFmVoiceGuidance.newInstance(true, InitStepEnum.VoiceGuidance));

        // (8) bluetooth connection as warning - only in special cases
        if (bundle.getBoolean("INIT_ONLY_BIKE", false) || (!GTMapViewer.getInstance().webCheckValidity()
                && !GTUtils.isEmulator())) {

            // This block runs when only the bike setup was requested, or when the web validity
            // check fails on a real device rather than an emulator. Known devices are cleared
            // before the bike search steps. The Bluetooth warning's first argument is true if BLE
            // is disabled or location is off.
            BleManager.getInstance().removeAllDevices();
            mInitSteps.add(InitFmBluetoothConnection.newInstance(((!BleManager.getInstance().isBleEnabled()) || (!mInitInfo.locationIsActive())), InitStepEnum.BluetoothConnectionWarning));

            // (9) turn on bke and search for bikes
            mInitSteps.add(InitFmTurnOnBikeWhitBikeSearch.newInstance(true, InitStepEnum.TurnOnBike));

            // (10) validate ebike frame licence and display name
            mInitSteps.add(InitFmBikeFrameLicence.newInstance(true, InitStepEnum.BikeFameLicence));

            // (11) remove information
            mInitSteps.add(InitFmDone.newInstance(true, InitStepEnum.Done));


        }

        // (12) personal settings
        mInitSteps.add(InitFmSettings.newInstance(true, InitStepEnum.PersonalSettings));

        // skip the other steps when only the bike connection is requested
        if (bundle.getBoolean("INIT_ONLY_BIKE", false)) {
            // In bike-only mode the EULA, map download, voice guidance and personal settings steps
            // are disabled. The Welcome and base-map steps are not touched here.
            allowStep(InitStepEnum.EULA, false);
            allowStep(InitStepEnum.MapDownload, false);
            allowStep(InitStepEnum.VoiceGuidance, false);
            allowStep(InitStepEnum.PersonalSettings, false);
        }

        // skip the bike search steps if requested, otherwise disconnect the ebikes
        if (bundle.getBoolean("INIT_SKIP_TURN_ON_BIKE", false)) {
            // Skipping turns off only the Bluetooth warning and turn-on-bike steps; the frame
            // licence and done steps stay. Connected e-bikes are disconnected only when the search
            // is not skipped, so that the search starts without existing connections.
            allowStep(InitStepEnum.BluetoothConnectionWarning, false);
            allowStep(InitStepEnum.TurnOnBike, false);
        }
        else
            BleManager.getInstance().disconnectEbikes();
    }

    @Override
    public void onBackPressed() {
        try {
            // Both the fragment manager and the current activity come from the application
            // singleton, not from `this`. The first fragment in the list is treated as the one on
            // screen.
            FragmentManager fragmentManager = GTApplication.getInstance().getActivity().getSupportFragmentManager();

            Fragment lastFragment = GTApplication.getInstance().getActivity().getSupportFragmentManager().getFragments().get(0);

            // If an `AddBatteryType` fragment is showing, Back puts the current wizard step back
            // into the container instead of leaving the step. `commitAllowingStateLoss` avoids an
            // `IllegalStateException` if state was already saved.
            if (lastFragment.getClass().getSimpleName().contains("AddBatteryType")) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.init_frame_container, ((InitSequenceActivity) GTApplication.getInstance().getActivity()).getCurrentFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            // Any failure falls back to the default Back handling. Examples are an empty fragment
            // list (`IndexOutOfBoundsException`) or a current activity that is not an
            // `InitSequenceActivity` (`ClassCastException`).
            super.onBackPressed();
        }
    }
}
