/*
 * Builds the recording dashboard view. Each button click sends one command to the engine and then
 * reads the recording state back to relabel the buttons, so the labels always follow the engine
 * rather than any local flag. The button fields are replaced on every getView call, and
 * updateButtons acts on the buttons built last.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTButton;
import com.lanvedex.smartphoneapps.view.GTLineChartView;

/**
 * Dashboard page of the track recording: start or pause, stop, take a photo POI, the recording's
 * chart and the computers of the layout.
 */
public class DashboardRecordContent extends BasePagerContent {

    /**
     * Engine recording states (getRecordingState): 0 stopped, 1 recording, 2 secret recording,
     * 3 paused, 4 force paused, 5 auto paused.
     */
    private static final int RECORDING_STOPPED = 0;
    /**
     * Only states 0 and 1 are tested: every paused state shows the start label and leaves stop
     * enabled.
     */
    private static final int RECORDING = 1;

    private GTButton mStartPauseButton;
    private GTButton mStopButton;

    public DashboardRecordContent(Context context, String title) {
        super(context, title);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_record, null);
        mStartPauseButton = view.findViewById(R.id.startpauseButton);
        mStopButton = view.findViewById(R.id.stopButton);
        GTButton photoPoiButton = view.findViewById(R.id.takephotopoiButton);
        GTLineChartView chart = view.findViewById(R.id.lc_record_chart);

        mStartPauseButton.setOnClickListener(v -> {
            GTMapViewer.getInstance().startOrPauseRecording();
            updateButtons();
        });
        mStopButton.setOnClickListener(v -> {
            GTMapViewer.getInstance().stopRecording();
            updateButtons();
        });
        photoPoiButton.setText(GTMapViewer.getInstance().getLocalization("dashboard_photo_poi"));
        // The cast requires the page to have been created with an Activity context; any other
        // context throws ClassCastException on the tap.
        photoPoiButton.setOnClickListener(v -> GTApplication.getInstance().takePicture((Activity) getContext(), true));

        // The chart data is filled once, when the view is built.
        chart.updateChartData();
        updateButtons();
        return view;
    }

    private void updateButtons() {
        int state = GTMapViewer.getInstance().getRecordingState();
        // Example: state 3 (paused) gives the "dashboard_start" label, and since 3 != 0 the stop
        // button stays enabled.
        mStartPauseButton.setText(GTMapViewer.getInstance().getLocalization(state == RECORDING ? "dashboard_pause" : "dashboard_start"));
        mStopButton.setText(GTMapViewer.getInstance().getLocalization("dashboard_stop"));
        // The stop button is disabled only while nothing is recorded.
        mStopButton.setEnabled(state != RECORDING_STOPPED);
    }
}
