package com.lanvedex.smartphoneapps.activities.debug;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.SensorLogReplayHelper;

/**
 * @class  SensorLogActivity.java
 * @brief  Activity to play SensorLog files
 *
 *         Holds a {@link com.lanvedex.smartphoneapps.view.SmartphoneMapView} and
 *         provides easy functionality to re-play recorded sensor log files. Also
 *         provides user interaction options to seek within a recorded log.
 *
 *
 *         This class acts as a replay listener and repaints the map view during replay.
 */
public class SensorLogActivity extends ReplayLogActivity{

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is registered while the activity is visible and removed in onPause before
		// super.onPause.
		SensorLogReplayHelper.getInstance().registerObserver(this);
	}


	@Override
	protected void onPause() {
		SensorLogReplayHelper.getInstance().unregisterObserver(this);
		super.onPause();
	}

	@Override
	protected boolean replayInProgress() {
		return GTMapViewer.getInstance().replayInProgress();
	}

	@Override
	protected void pauseReplay() {
		SensorLogReplayHelper.getInstance().pauseReplay();
	}

	@Override
	protected void startReplay(String filePath) {
		SensorLogReplayHelper.getInstance().startReplay(filePath);
	}

	@Override
	protected void stoptReplay() {
		SensorLogReplayHelper.getInstance().stopReplay();
	}

	@Override
	protected void continueReplay() {
		SensorLogReplayHelper.getInstance().continueReplay();
	}

	@Override
	protected int getReplaySpeed() {
		return GTMapViewer.getInstance().getReplaySpeed();

	}

	@Override
	protected void setReplaySpeed(int speed) {
		GTMapViewer.getInstance().setReplaySpeed(speed);
	}

	@Override
	protected float getReplayProgress() {
		// Expected to be a fraction in 0..1, because the base class scales it by the seek bar
		// maximum.
		return GTMapViewer.getInstance().getReplayProgress();
	}

	@Override
	protected void seek(float f) {
		SensorLogReplayHelper.getInstance().seekReplay(f);
	}

	@Override
	protected String getTextStart() {
		return "Start Sensor Log";
	}

	@Override
	protected String getTextStop() {
		return "Stop Sensor Log";
	}




}
