package com.lanvedex.smartphoneapps.activities.debug;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.handler.CANLogPlayer;

/**
 * @class  CanLogReplayAcitvity.java
 * @brief  Activity to play CAN log files
 *
 *         Holds a {@link com.lanvedex.smartphoneapps.view.SmartphoneMapView} and
 *         provides easy functionality to re-play recorded CAN log files. Also
 *         provides user interaction options to seek within a recorded log.
 *
 *
 *         This class acts as a replay listener and repaints the map view during replay.
 */
public class CanLogReplayAcitvity extends ReplayLogActivity{

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and cleared in onPause, so only the visible activity receives
		// replay callbacks.
		CANLogPlayer.getInstance().setReplayListener(this);
	}


	@Override
	protected void onPause() {
		// Cleared before super.onPause so no callback reaches a pausing activity.
		CANLogPlayer.getInstance().setReplayListener(null);
		super.onPause();
	}

	@Override
	protected Class<? extends LogListActivity> getLogListActivity() {
		return CANLogListAcitivity.class;
	}


	@Override
	protected boolean replayInProgress() {
		return GTMapViewer.getInstance().CANLogReplayInProgress();
	}

	@Override
	protected void pauseReplay() {
		CANLogPlayer.getInstance().pauseReplay();
	}

	@Override
	protected void startReplay(String filePath) {
		CANLogPlayer.getInstance().startCANLog(filePath);
	}

	@Override
	protected void stoptReplay() {
		CANLogPlayer.getInstance().stopCANLog();
	}

	@Override
	protected void continueReplay() {
		CANLogPlayer.getInstance().contunueReplay();
	}

	@Override
	protected int getReplaySpeed() {
		return GTMapViewer.getInstance().getCANLogReplaySpeed();
	}

	@Override
	protected void setReplaySpeed(int speed) {
		GTMapViewer.getInstance().setCANLogReplaySpeed(speed);
	}

	@Override
	protected float getReplayProgress() {
		// The player position is cast to float; the base class multiplies it by the seek bar
		// maximum, so it is treated as a fraction in 0..1.
		return (float)GTMapViewer.getInstance().getCANLogReplayPos();
	}

	@Override
	protected void seek(float f) {
		// f is a fraction of the log in 0..1, computed from the seek bar position.
		GTMapViewer.getInstance().seekCANLogReplay(f);
	}

	@Override
	protected String getTextStart() {
		return "Start CANLog Replay";
	}

	@Override
	protected String getTextStop() {
		return "Stop";
	}





}
