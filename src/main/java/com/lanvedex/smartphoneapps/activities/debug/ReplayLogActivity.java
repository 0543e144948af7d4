/*
 * Base screen for replaying a recorded log on a map view; the replay engine is reached only
 * through the abstract hooks at the end, which each subclass implements. On each resume init wires
 * a start/stop label, a speed field and a seek bar to those hooks. Starting opens the log list
 * activity for a result, and onActivityResult passes the returned path to startReplay. The replay
 * callbacks move the seek bar to the current progress and repaint the map. Dragging the seek bar
 * pauses replay, allows only forward seeks and resumes on release; the three seek bar callbacks
 * share mUserInteraction and mOriginalValue.
 */
package com.lanvedex.smartphoneapps.activities.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.interfaces.ReplayListener;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

/**
 * @class  ReplayLogActivity.java
 * @brief  Base activity to play recorded log files
 *
 *         Holds a {@link SmartphoneMapView} and
 *         provides easy functionality to re-play recorded log files. Also
 *         provides user interaction options to seek within a recorded log.
 *
 *
 *         This class acts as a {@link ReplayListener} and repaints the map view during replay.
 */
public abstract class ReplayLogActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ReplayListener {

	/**
	 * Request code that onActivityResult matches to recognise the log selection result.
	 */
	protected static final int REQUEST_START_REPLAY = 4446;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged ignores
	 * the setProgress calls made by replayStateChanged.
	 */
	boolean mUserInteraction;
	SmartphoneMapView mMapView;
	/**
	 * Highest seek bar position reached in the current drag; positions below it are snapped back.
	 */
	int mOriginalValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor_log);
	}


	protected Class<? extends LogListActivity> getLogListActivity(){
		return LogListActivity.class;
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}


	private void init() {
		mMapView = (SmartphoneMapView) findViewById(R.id.mapview);
		mMapView.setFollowMode();
		TextView tvStartStop = (TextView) findViewById(R.id.tv_start_stop);
		// The label follows the replay state at each resume rather than a stored flag.
		tvStartStop.setText(replayInProgress() ? getTextStop() : getTextStart());
		tvStartStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(replayInProgress()){
					stoptReplay();
				} else {
					// The list activity comes from getLogListActivity; the selected path comes
					// back in onActivityResult.
					Intent intent = new Intent(ReplayLogActivity.this, getLogListActivity());
					startActivityForResult(intent, REQUEST_START_REPLAY);
				}
			}
		});

		final EditText editText = (EditText) findViewById(R.id.et_speed);
		// The current speed is shown as a hint, so an empty field still shows the value in use.
		editText.setHint(String.format("%d", getReplaySpeed()));

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Shift with Enter does not apply the speed.
					if (event == null || !event.isShiftPressed()) {
						// Empty or non-numeric input is ignored and the current speed is kept.
						int speed;
						try {
							speed = Integer.parseInt((v.getText()).toString());
						} catch (NumberFormatException e) {
							return false;
						}
						// The accepted value becomes the new hint.
						editText.setHint(v.getText());
						setReplaySpeed(speed);
					}
				}
				// Returning false does not consume the action, so the default editor behaviour
				// still runs.
				return false;
			}
		});

		SeekBar seekBar = (SeekBar)findViewById(R.id.seek_log);
		// A maximum of 10000 turns a progress fraction into fine steps, e.g. 0.25 becomes 2500.
		seekBar.setMax(10000);
		seekBar.setProgress((int)(getReplayProgress()*seekBar.getMax()));
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection or any other request code leaves replay untouched.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_START_REPLAY){
			String filePath = data.getStringExtra(LogListActivity.SENSOR_LOG_RESULT);
			startReplay(filePath);
		}
	}

	@Override
	public void replayLine() {
		// Runs for each replayed line and keeps the seek bar and map in step with the replay.
		replayStateChanged(getReplayProgress());
	}


	@Override
	public void replayFinished() {
		// The label is reset to the start text before the final seek bar update.
		replayStopped();
		replayStateChanged(getReplayProgress());
	}


	protected void replayStateChanged(float position) {
		SeekBar seekBar = (SeekBar)findViewById(R.id.seek_log);
		// The fraction is scaled to the bar, e.g. 0.5 times 10000 gives 5000.
		seekBar.setProgress((int)(position*seekBar.getMax()));
		mMapView.invalidate();
	}


	protected void replayStopped() {
		TextView tvStartStop = (TextView) findViewById(R.id.tv_start_stop);
		tvStartStop.setText(getTextStart());
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// while dragging, only seeking forward is allowed
		if(mUserInteraction){
			// Example: a drag begins at 3000; moving to 2800 snaps back to 3000, and moving to
			// 3500 seeks to 0.35 and raises the floor to 3500. The snap-back call comes back here
			// with progress equal to mOriginalValue, so neither branch runs.
			if(progress < mOriginalValue){
				seekBar.setProgress(mOriginalValue);
			} else if(progress > mOriginalValue){
				mOriginalValue = progress;
				seek(progress/(float)seekBar.getMax());
				mMapView.invalidate();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Replay is paused first so it cannot move the bar while the user drags.
		pauseReplay();
		mUserInteraction = true;
		mOriginalValue = seekBar.getProgress();
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mUserInteraction = false;
		// Replay continues from the last forward seek once the finger is lifted.
		continueReplay();
	}




	protected abstract boolean replayInProgress();


	protected abstract void pauseReplay();


	protected abstract void startReplay(String filePath);


	protected abstract void stoptReplay();


	protected abstract void continueReplay();


	protected abstract int getReplaySpeed();


	protected abstract void setReplaySpeed(int speed);


	/**
	 * Must return a fraction from 0 to 1, because callers multiply it by the seek bar maximum.
	 */
	protected abstract float getReplayProgress();


	/**
	 * Receives a fraction from 0 to 1, e.g. 0.35 for bar position 3500.
	 */
	protected abstract void seek(float f);


	protected abstract String getTextStart();


	protected abstract String getTextStop();



}
