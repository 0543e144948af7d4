/*
 * Shows the base map download as a progress screen during the init sequence and moves the sequence
 * on when the download ends, is cancelled, or loses its network. onCreateView starts the download
 * and, unless one is still alive, a background DownloadListener thread. That thread polls the map
 * state once a second and posts percent changes to the progress view on the UI thread. It sees a
 * cancel request through mCancel, set by onBackPressed, and stops early when onDestroyView calls
 * stop(). A network listener, attached in onResume and detached in onPause, sets mConnectionLost
 * and advances the step. goToNextStep then reads mConnectionLost to restart the sequence at the
 * internet warning instead of going forward.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

public class InitFmDownloadProgress extends InitFragment {

    /**
     * Last percent shown, shared with the polling thread so that only changed values are posted to
     * the progress view.
     */
    int mPercent;
    /**
     * Set by the network listener before it advances the step; goToNextStep reads and clears it.
     */
    boolean mConnectionLost = false;
    /**
     * Cancel request written on the UI thread by onBackPressed and read and cleared by the polling
     * thread; reset only in onCreate.
     */
    boolean mCancel;
    Thread mThread;

    GTMapViewer mGTMap;
    ProgressCircleView mProgressView;
    TextView mTextAlert;
    TextView mDownloadAppData;
    DownloadListener downloadListener;

    NetworkStateReceiver.NetworkStateListener mNetworkStateListener;

    public static InitFmDownloadProgress newInstance(boolean isNextActive, InitSequenceActivityBase.InitStepEnum stepEnum) {
        InitFmDownloadProgress fragment = new InitFmDownloadProgress();
        fragment.setParams(isNextActive, stepEnum);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGTMap = GTMapViewer.getInstance();
        mCancel = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.init_sequence_download_progress, container, false);
        setToolbarRes("init_sequence_download");

        // The current percent is read before the download starts, so the thread posts nothing
        // until the value differs from what is already done.
        mPercent = (int) mGTMap.getBaseMapDownloadPercent();
        mGTMap.downloadBaseMap();

        mProgressView = layoutView.findViewById(R.id.download_progress_bar);
        mTextAlert = layoutView.findViewById(R.id.textAlertBasemap);
        mDownloadAppData = layoutView.findViewById(R.id.textDownloadAppData);
        // The TRANZX_APP project keeps the layout's own texts and restyles the toolbar; every
        // other project gets localized alert and app-data texts.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            setToolbarRes("settings_mapdownload");
            getToolbarActivity().setToolBarBackgroundColor(R.color.conti_diganosis_battery_text);
            getToolbarActivity().setToolBarNavigationLogo(SkinHelper
                .getDrawableByAttribute(getContext(), R.attr.drawable_icon_statusbar));
        } else {
            mTextAlert.setText(GTMapViewer.getInstance().getLocalization("init_sequence_alert"));
            mDownloadAppData.setText(GTMapViewer.getInstance().getLocalization("init_sequence_app_data_download"));
        }
        ImageView downloadIcon = layoutView.findViewById(R.id.downloadIcon);

        Button cancel = layoutView.findViewById(R.id.buttonDownloadCancel);
        cancel.setText(mGTMap.getLocalization("tripmanager_cancel"));
        // The cancel button goes through the activity's back handling rather than setting mCancel
        // itself.
        cancel.setOnClickListener((View v) -> {
            getActivity().onBackPressed();
        });

        // A thread still alive from an earlier view is kept, so recreating the view does not start
        // a second poller.
        if (mThread == null || !mThread.isAlive()) {
            downloadListener = new DownloadListener();
            mThread = new Thread(downloadListener);
            mThread.start();
        }
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) ||
                ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            ImageView imageView = layoutView.findViewById(R.id.basemap_icon);
            imageView.setImageDrawable(SkinHelper.getDrawable(getContext(), "download_graphics"));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            cancel.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_btn));
            if (downloadIcon != null) {
                downloadIcon.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_icon_background));
            }
        }

        // The listener reacts only while this fragment is the active step. It advances with
        // mConnectionLost set in three cases: no connection, server unreachable, or a network type
        // of 0 (ConnectivityManager.TYPE_MOBILE) when the download mode is not
        // DOWNLOAD_MODE_WIFI_AND_MOBILE. Mobile data with mode WIFI_AND_MOBILE therefore lets the
        // download continue.
        mNetworkStateListener = (boolean isConnected, int networkType, boolean isServerAvailable) -> {
            if (((InitSequenceActivity) getActivity()).isActiveStep(mStepEnum)) {
                if (!isConnected) {
                    mConnectionLost = true;
                    ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
                } else {
                    if (!isServerAvailable) {
                        mConnectionLost = true;
                        ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
                    } else if (networkType == 0 && ((InitSequenceActivity) getActivity()).mInitInfo.getMapDownloadMode() !=
                            InitFmInternetConnection.DOWNLOAD_MODE_WIFI_AND_MOBILE) {
                        mConnectionLost = true;
                        ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
                    }
                }
            }
        };

        return layoutView;
    }

    @Override
    public void onDestroyView() {
        // Clears the thread's run flag so that, once its current sleep ends, it stops posting to a
        // view that no longer exists and does not change the step.
        if (downloadListener != null) {
            downloadListener.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNetworkStateListener != null) NetworkStateReceiver.getInstance().removeListener(mNetworkStateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNetworkStateListener != null) NetworkStateReceiver.getInstance().addListener(mNetworkStateListener);
    }

    @Override
    public boolean onBackPressed() {
        // Only records the request; the polling thread performs the actual cancel on its next
        // pass. Returning false leaves the rest of the back handling to the caller.
        mCancel = true;
        return false;
    }

    @Override
    public void goToNextStep() {
        // A lost connection enables InternetConnectionWarning and restarts the sequence; the flag
        // is cleared so a later call goes forward normally.
        if (mConnectionLost) {
            ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.InternetConnectionWarning, true);
            ((InitSequenceActivity) getActivity()).restartInitSequence();
            // reset flag
            mConnectionLost = false;
        } else {
            ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.BaseMapLargeDataWarning, false);
            // After a normal finish, both the large-data warning step and this step are switched
            // off.
            super.allowStep(false);
        }
    }

    /**
     * Polls the base map state until it is MAPSTATE_ON_DEVICE, a cancel is requested, or stop() is
     * called, then reports the outcome to the activity on the UI thread.
     */
    private class DownloadListener implements Runnable {

        /**
         * Set false only by stop(). Once false, the loop ends and the thread makes no further step
         * changes.
         */
        private boolean run = true;

        public void stop() {
            this.run = false;
        }

        @Override
        public void run() {
            int state = mGTMap.getBaseMapState();
            while (state != MapDesc.MAPSTATE_ON_DEVICE && !mCancel && run) {
                // Once the download is finished, the progress is fixed at 100 and posted a single
                // time. updateMegatexture is still called on every pass until the state becomes
                // MAPSTATE_ON_DEVICE.
                if (state == MapDesc.MAPSTATE_DOWNLOAD_FINISHED) {
                    if (mPercent != 100) {
                        mPercent = 100;
                        getActivity().runOnUiThread(() ->
                                mProgressView.animProgress(mPercent));
                    }
                    mGTMap.updateMegatexture();
                } else {
                    int per = (int) mGTMap.getBaseMapDownloadPercent();
                    // Example: if mPercent is 42 and the viewer reports 42.7, per is 42 and
                    // nothing is posted; at 43 the view animates to 43.
                    if (mPercent != per) {
                        mPercent = per;
                        // getActivity() returns null once the fragment is detached, so the post is
                        // wrapped to keep the thread from dying on that exception.
                        try {
                            getActivity().runOnUiThread(() ->
                                    mProgressView.animProgress(mPercent));
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                state = mGTMap.getBaseMapState();
            }
            // With run false the view is gone, so neither cancel nor step change is attempted.
            if (run) {
                if (mCancel) {
                    // After the cancel request, the thread keeps calling updateMegatexture every
                    // 500 ms while the state stays MAPSTATE_DOWNLOAD_INPROGRESS. Only then does it
                    // step back, and it stops waiting if stop() is called.
                    mGTMap.cancelBaseMapDownload();
                    do {
                        mGTMap.updateMegatexture();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        state = mGTMap.getBaseMapState();
                    } while (state == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS && run);
                    // Cleared so that a new poller started later does not cancel right away.
                    mCancel = false;
                    if (run) {
                        try {
                            getActivity().runOnUiThread(() ->
                                    ((InitSequenceActivity) getActivity()).backStep(getFragmentId()));
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                } else {
                    // The loop ended without cancel and with run true, which means the map is on
                    // the device, so the sequence moves forward.
                    try {
                        getActivity().runOnUiThread(() ->
                                ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        }
    }

}
