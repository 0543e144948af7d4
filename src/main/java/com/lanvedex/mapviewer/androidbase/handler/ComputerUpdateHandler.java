/*
 * Refreshes GTMapViewer's computers periodically on the main thread and, in debug builds, can feed
 * random heart-rate, power and shifting data. One ComputerUpdateRunnable reschedules itself after
 * each run, and runs less than 250 ms apart are deferred. instantComputerUpdate posts it at once.
 * startComputerUpdates takes effect only once and uses a 15 s period instead of 1 s when
 * SlowComputerUpdate is "true".
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;

public class ComputerUpdateHandler {

	private static ComputerUpdateHandler mInstance = null;
	private static final int COMPUTER_UPDATE_PERIOD_STANDARD = 1000;
	private static final int COMPUTER_UPDATE_PERIOD_DEBUG = 15000;
	/**
	 * Smallest gap in milliseconds allowed between two accepted refreshes.
	 */
	private static final int MINIMUM_UPDATE_PERIOD = 250;

	private boolean mUpdateStarted = false;
	private int mUpdatePeriod = COMPUTER_UPDATE_PERIOD_STANDARD;
	private ComputerUpdateRunnable mUpdateRunnable;
	private Handler mUpdateHandler = new Handler(Looper.getMainLooper());
	private int mUpdateRound = 0;

	public static ComputerUpdateHandler getInstance() {
		if (mInstance == null) {
			mInstance = new ComputerUpdateHandler();
		}
		return mInstance;
	}

	public void startComputerUpdates(boolean enableMockSensorData) {
		if (!mUpdateStarted) {
			if (GTMapViewer.getInstance().getSetting("SlowComputerUpdate").equals("true")) {
				mUpdatePeriod = COMPUTER_UPDATE_PERIOD_DEBUG;
			}
			mUpdateRunnable = new ComputerUpdateRunnable(enableMockSensorData);
			mUpdateHandler.postDelayed(mUpdateRunnable, mUpdatePeriod);
			mUpdateStarted = true;
		}
	}

	public void instantComputerUpdate() {
		if (mUpdateRunnable == null) {
			mUpdateRunnable = new ComputerUpdateRunnable(false);
		}
		mUpdateRunnable.setInstantRun(true);
		// run removes any other pending copy, so the periodic schedule restarts from this run.
		mUpdateHandler.post(mUpdateRunnable);
	}

	private void mockSensorData() {
		if (GTMapViewer.getInstance().isDebug()) {
			mUpdateRound++;
			mockShiftingSensorData();
			// The random term is 1 to 40 after truncation, giving a heart rate of 131 to 170.
			final int heartRate = (int) (Math.random() * 40.0 + 1.0) + 130;
			GTMapViewer.getInstance().updateHeartRate(heartRate);

			// Power ranges from 30 to 269, and cadence from 0 to 99.
			int power = (int) (Math.random() * 240.0 + 30.0);
			int cadence = (int) (Math.random() * 100.0);
			// Set to true exactly when the cadence is even.
			boolean in = (cadence % 2) == 0;
			double leftPower = (double) (Math.random() * 50.0 + 10.0);
			double rightPower = (double) (Math.random() * 50.0 + 10.0);
			GTMapViewer.getInstance().updatePowerSensorData(power, in, cadence, false, -1, -1, leftPower, rightPower, true);
		}
	}

	private void mockShiftingSensorData() {
		// Gear data changes only every third round.
		if (mUpdateRound % 3 == 0) {		
			// gearMax is 3 to 7, and gear ranges from 1 to gearMax-1.
			int gearMax = (int) (Math.random() * 5 + 3);
			int gear = (int) (Math.random() * (gearMax - 1) + 1);
			GTMapViewer.getInstance().updateShiftingSensorData(gear, gear, gearMax, gearMax);
		}
	}

	class ComputerUpdateRunnable implements Runnable {
		/**
		 * Starts at creation time, so a runnable that instantComputerUpdate has just created is
		 * deferred by about 250 ms.
		 */
		long mLastUpdate = System.currentTimeMillis();
		boolean mEnableMockSensorData = false;
		boolean mIsInstantRun = false;

		ComputerUpdateRunnable(boolean enableMockSensorData) {
			mEnableMockSensorData = enableMockSensorData;
		}

		void setInstantRun(boolean isInstantRun) {
			mIsInstantRun = isInstantRun;
		}

		@Override
		public void run() {
			// Clears pending copies so that only the post made below stays queued.
			mUpdateHandler.removeCallbacks(mUpdateRunnable);
			long timeMillis = System.currentTimeMillis();
			if ((timeMillis - mLastUpdate) >= MINIMUM_UPDATE_PERIOD) {
				// update is accepted
				mLastUpdate = timeMillis;
				if (mEnableMockSensorData) {
					mockSensorData();
				}
				GTMapViewer.getInstance().refreshComputers();
				ComputerUpdateHelper.update();
				// Subtracting the current millisecond aligns runs to whole seconds: at x.300 s the
				// delay is 700 ms (or 14700 ms in slow mode).
				mUpdateHandler.postDelayed(mUpdateRunnable, mUpdatePeriod - (System.currentTimeMillis() % 1000));
			} else {
				// update request is ignored
				mUpdateHandler.postDelayed(mUpdateRunnable, (MINIMUM_UPDATE_PERIOD - (timeMillis - mLastUpdate)));
			}
		}
	}
}
