/*
 * Handles the init step shown when there is no usable internet connection or server, or when map
 * download over mobile data needs the user's consent. newInstance packs the starting network type,
 * server availability and download mode into arguments, and onCreate unpacks them into fields.
 * onStart then either advances at once, shows the mobile-data choice dialog, or stays and sets the
 * texts. A network listener, registered in onCreateView and removed in onDestroyView, keeps
 * mNetworkType and mServerIsAvailable current. It advances once the server is reachable over
 * Wi-Fi, or over mobile data when that is allowed, but not while mFragmentPaused is set.
 * goToNextStep starts the map download manager before this step is switched off.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.dialog.GTChoiceDialogRemember;
import com.lanvedex.smartphoneapps.helper.AccountHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

public class InitFmInternetConnection extends InitFragment {
    /**
     * True only while the server answered and, for listener updates, the packages XML is loaded;
     * drives both the texts and the settings button's behaviour.
     */
    boolean mServerIsAvailable;
    /**
     * Set in onPause and cleared in onStart and onResume; the listener still updates state while
     * paused but does not advance the step.
     */
    boolean mFragmentPaused;
    /**
     * True only for DOWNLOAD_MODE_WIFI_AND_MOBILE; both ASK_ALWAYS and WIFI_ONLY leave it false,
     * so on mobile data the dialog is shown.
     */
    boolean mAllowMobileNetwork;
    NetworkStateReceiver.NetworkStateListener mNetworkStateListener;

    GTMapViewer mGTMap;
    TextView mConnectToNetwork;
    /**
     * Holds one of the InitSequenceActivity connection constants (Wi-Fi, mobile, or none), not a
     * ConnectivityManager type; the listener converts between them.
     */
    int mNetworkType;

    private GTChoiceDialogRemember mNetworkDialog;

    Button mSettingsButton;

    /**
     * Download modes are stored as decimal strings under the "DownloadMapMode" setting and as ints
     * in the activity's mInitInfo. The download-progress step aborts on mobile data unless the
     * mode is WIFI_AND_MOBILE.
     */
    public static final int DOWNLOAD_MODE_WIFI_ONLY = 0;
    public static final int DOWNLOAD_MODE_WIFI_AND_MOBILE = 1;
    public static final int DOWNLOAD_MODE_ASK_ALWAYS = 2;

    private static final String EXTRA_NETWORK_TYPE = "networkType";
    private static final String EXTRA_SERVER_AVAILABLE = "serverAvailable";
    private static final String EXTRA_MAP_DOWNLOAD_MODE = "mapDownloadMode";

    public static InitFmInternetConnection newInstance(boolean isNextActive,
                                                       InitSequenceActivityBase.InitStepEnum stepEnum,
                                                       int networkType, boolean serverIsAvailable, int mapDownloadMode) {
        InitFmInternetConnection fragment = new InitFmInternetConnection();
        Bundle params = new Bundle();
        params.putInt(EXTRA_NETWORK_TYPE, networkType);
        params.putBoolean(EXTRA_SERVER_AVAILABLE, serverIsAvailable);
        params.putInt(EXTRA_MAP_DOWNLOAD_MODE, mapDownloadMode);
        fragment.setParams(isNextActive, stepEnum, params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() holds the bundle built in newInstance, so this fragment expects to be
        // created through that factory.
        mNetworkType = getArguments().getInt(EXTRA_NETWORK_TYPE);
        mServerIsAvailable = getArguments().getBoolean(EXTRA_SERVER_AVAILABLE);
        mAllowMobileNetwork = getArguments().getInt(EXTRA_MAP_DOWNLOAD_MODE) == DOWNLOAD_MODE_WIFI_AND_MOBILE;
        mGTMap = GTMapViewer.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragmentPaused = false;
        // Map-download observation is switched on here and in onResume, and off in onPause.
        NetworkStateReceiver.getInstance().observeMapDownloader(true);
        // On mobile data without permission the choice dialog is shown; a working Wi-Fi connection,
        // or mobile data when allowed, skips this step immediately.
        if (mServerIsAvailable && mNetworkType == InitSequenceActivity.INTRENET_CONNENCTION_MOBILE && !mAllowMobileNetwork) {
            showMobileNetworkWarning();
        } else if ((mNetworkType == InitSequenceActivity.INTRENET_CONNENCTION_WI_FI
                || mNetworkType == InitSequenceActivity.INTRENET_CONNENCTION_MOBILE) && mServerIsAvailable) {
            ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
        }
        // Runs on every start, also after nextStep, so the texts match the state passed in the
        // arguments.
        checkScreenByConnectionStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentPaused = false;
        NetworkStateReceiver.getInstance().observeMapDownloader(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set after observation stops, so any listener callback from then on sees the
        // fragment as paused.
        NetworkStateReceiver.getInstance().observeMapDownloader(false);
        mFragmentPaused = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.init_sequence_internet_connection, container, false);
        setToolbarRes("alert_no_internet_connection");

        ImageView alertIcon = layoutView.findViewById(R.id.alertIcon);
        mConnectToNetwork = (TextView) layoutView.findViewById(R.id.textConnectToInternet);
        TextView textAlert = (TextView) layoutView.findViewById(R.id.alertText);
        textAlert.setText(mGTMap.getLocalization("init_sequence_alert"));

        mSettingsButton = layoutView.findViewById(R.id.buttonSettings);
        mSettingsButton.setOnClickListener(view -> {
            // With the server reachable or no connection the user is sent to system settings;
            // otherwise the same button retries the server check instead.
            if (mServerIsAvailable || mNetworkType == InitSequenceActivity.NOT_HAS_INTRENET_CONNENCTION) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
            } else{
                NetworkStateReceiver.getInstance().checkServerAsync();
            }
        });

        Button buttonCancel = (Button) layoutView.findViewById(R.id.buttonCancel);
        buttonCancel.setText(mGTMap.getLocalization("tripmanager_cancel"));
        // Only the two listed step kinds react; for any other mStepEnum the cancel button does
        // nothing.
        buttonCancel.setOnClickListener(view -> {
            switch (mStepEnum) {
                case InternetConnectionWarning:
                    // Sends the user to the home screen, leaving the app in the background instead
                    // of continuing without a connection.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case InternetForRegistration:
                    ((InitSequenceActivity) ApplicationBase.getAppInstance().getActivity())
                            .allowStep(InitSequenceActivityBase.InitStepEnum.Registration, false);
                    AccountHelper.login("", false);
                    if (mGTMap.getSetting("System.NeedStartup").equals("false")) {
                        ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.EULA, false);
                    }
                    LocationServiceActivity activity = GTApplication.getAppInstance().getActivity();
                    if (activity != null) {
                        ((InitSequenceActivity) activity).nextStep(getFragmentId());
                    }
                    break;
            }
        });
        mNetworkStateListener = (boolean isConnected, int networkType, boolean isServerAvailable) -> {
            if (isConnected) {
                // the server only counts as available once the packages XML is loaded
                mServerIsAvailable = isServerAvailable && mGTMap.packagesXMLLoaded();
                // Example: on Wi-Fi with the server reachable and the fragment not paused, the
                // step advances. On mobile data with mode ASK_ALWAYS, the text switches to the
                // Wi-Fi prompt and the choice dialog opens instead. Other network types leave
                // mNetworkType unchanged, so only the server flag and the texts are refreshed.
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    mNetworkType = InitSequenceActivity.INTRENET_CONNENCTION_MOBILE;
                    if (!mFragmentPaused && mServerIsAvailable) {
                        if (mAllowMobileNetwork) {
                            // Step changes and view updates are posted to the UI thread through
                            // the activity.
                            getActivity().runOnUiThread(() ->
                                    ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));
                        } else {
                            getActivity().runOnUiThread(() -> {
                                mConnectToNetwork.setText(mGTMap.getLocalization("init_sequence_connect_to_wifi").replace("\\n", "\n"));
                                showMobileNetworkWarning();
                            });
                        }
                    }
                } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                    mNetworkType = InitSequenceActivity.INTRENET_CONNENCTION_WI_FI;
                    if (!mFragmentPaused && mServerIsAvailable) {
                        getActivity().runOnUiThread(() ->
                                ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));
                    }
                }
            } else {
                // Losing the connection never advances; only the texts change to the no-connection
                // prompt.
                mNetworkType = InitSequenceActivity.NOT_HAS_INTRENET_CONNENCTION;
            }
            checkScreenByConnectionStatus();
        };
        // Registered once per view, paired with the removal in onDestroyView.
        NetworkStateReceiver.getInstance().addListener(mNetworkStateListener);

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
            alertIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(),
                    "conti_alert_icon", R.attr.textColoAttr_highlightPrimary));
            ImageView basemapImage = layoutView.findViewById(R.id.basemapImage);
            basemapImage.setImageDrawable(SkinHelper.getDrawable(getContext(), "conti_basemap_graphics"));

        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            alertIcon.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_icon_background));
            buttonCancel.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_btn));
            mSettingsButton.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_btn));
        }
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the
        // activity has saved its state.
        if (mNetworkDialog != null && mNetworkDialog.isVisible()) {
            mNetworkDialog.dismissAllowingStateLoss();
        }
        NetworkStateReceiver.getInstance().removeListener(mNetworkStateListener);
        super.onDestroyView();
    }

    /**
     * Picks the prompt and the settings button label from the current state. With no connection,
     * the label is the settings text, and the prompt changes only for the two internet step kinds.
     * When connected with the server reachable, it shows the Wi-Fi prompt. When connected without
     * the server, the label becomes try again, which matches the button's retry branch.
     */
    private void checkScreenByConnectionStatus() {

        if (mNetworkType == InitSequenceActivity.NOT_HAS_INTRENET_CONNENCTION) {
            mSettingsButton.setText(mGTMap.getLocalization("menu_settings"));
            switch (mStepEnum) {
                case InternetConnectionWarning:
                case InternetForRegistration:
                    mConnectToNetwork.setText(mGTMap.getLocalization("init_sequence_connect_to_internet")
                            .replace("\\n", "\n"));
                    break;
            }
        } else {
            if (mServerIsAvailable) {
                getActivity().runOnUiThread(() -> {
                    mSettingsButton.setText(mGTMap.getLocalization("menu_settings"));
                    mConnectToNetwork.setText(mGTMap.getLocalization("init_sequence_connect_to_wifi").replace("\\n", "\n"));
                });
            } else {
                getActivity().runOnUiThread(() -> {
                    mSettingsButton.setText(mGTMap.getLocalization("init_sequence_try_again"));
                    mConnectToNetwork.setText(mGTMap.getLocalization("init_sequence_connect_to_server").replace("\\n", "\n"));
                });
            }
        }

    }

    @Override
    public void goToNextStep() {
        // The map download manager is started here, before this step is switched off, so the
        // download-progress step finds it running.
        mGTMap.startMapDownloadManager();
        super.allowStep(false);
    }

    private void showMobileNetworkWarning() {
        // Falls back to the context as a FragmentActivity when getActivity() returns null.
        FragmentManager fmManager = getActivity() != null ?
                getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();

        // The dialog is built once and reused, so later calls only show it again and keep the
        // user's earlier checkbox state.
        if (mNetworkDialog == null) {
            mNetworkDialog = new GTChoiceDialogRemember();
            mNetworkDialog.setCheckBox(mGTMap.getLocalization("init_sequence_remember_choice"))
                    .setPositiveButton(mGTMap.getLocalization("messagebox_yes"), (View view) -> {
                        // Yes persists WIFI_AND_MOBILE when remember is ticked and ASK_ALWAYS
                        // otherwise. In both cases mInitInfo gets WIFI_AND_MOBILE for this run, so
                        // the download step tolerates mobile data, and then the sequence advances.
                        if (mNetworkDialog.shouldRemember()) {
                            mGTMap.setSetting("DownloadMapMode", "" + DOWNLOAD_MODE_WIFI_AND_MOBILE);
                            ((InitSequenceActivity) ApplicationBase.getAppInstance()
                                    .getActivity()).mInitInfo.setMapDownloadMode(DOWNLOAD_MODE_WIFI_AND_MOBILE);
                        } else {
                            mGTMap.setSetting("DownloadMapMode", "" + DOWNLOAD_MODE_ASK_ALWAYS);
                            ((InitSequenceActivity) ApplicationBase.getAppInstance()
                                    .getActivity()).mInitInfo.setMapDownloadMode(DOWNLOAD_MODE_WIFI_AND_MOBILE);
                        }
                        ((InitSequenceActivity) ApplicationBase.getAppInstance()
                                .getActivity()).nextStep(getFragmentId());
                    })
                    .setNegativeButton(mGTMap.getLocalization("init_sequence_wi_fi_only"), (View view) -> {
                        // Wi-Fi only persists WIFI_ONLY or ASK_ALWAYS and sets mInitInfo to
                        // WIFI_ONLY. It does not advance, so this screen stays until a Wi-Fi
                        // connection triggers the listener.
                        if (mNetworkDialog.shouldRemember()) {
                            mGTMap.setSetting("DownloadMapMode", "" + DOWNLOAD_MODE_WIFI_ONLY);
                            ((InitSequenceActivity) ApplicationBase.getAppInstance()
                                    .getActivity()).mInitInfo.setMapDownloadMode(DOWNLOAD_MODE_WIFI_ONLY);
                        } else {
                            mGTMap.setSetting("DownloadMapMode", "" + DOWNLOAD_MODE_ASK_ALWAYS);
                            ((InitSequenceActivity) ApplicationBase.getAppInstance()
                                    .getActivity()).mInitInfo.setMapDownloadMode(DOWNLOAD_MODE_WIFI_ONLY);

                        }
                    })
                    .setTitle(mGTMap.getLocalization("init_sequence_mobile_data_header").replace("\\n", "\n"))
                    .setMessage(mGTMap.getLocalization("init_sequence_mobile_data_warning").replace("\\n", "\n"));
        }
        // The dialog is skipped if it is already visible, and it is never shown on an emulator.
        if (!mNetworkDialog.isVisible() && !GTUtils.isEmulator()) {
            mNetworkDialog.show(fmManager, "networkChoice");
        }
    }

}
