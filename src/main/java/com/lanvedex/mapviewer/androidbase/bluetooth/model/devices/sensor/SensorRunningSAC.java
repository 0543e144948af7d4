/*
 * Running sensor that gives its listener to a RunningSACDataManager and lets callers send that
 * manager two commands: a step-count reset and a calibration message. initDataManager reads the
 * listener back from the base, casts it and builds the manager with it; the two public methods
 * then forward to that same kept manager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.RunningSACDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorRunningSACDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

public class SensorRunningSAC extends BleSensorBase {

	/**
	 * Kept so the commands below reach the same manager the base was given.
	 */
	private RunningSACDataManager mRunningSACDataManager;
	private SensorRunningSACDataListener mSensorRunningSACDataListener;

	public SensorRunningSAC(final Context context, final DeviceType deviceType, final SensorRunningSACDataListener sensorRunningSACDataListener) {
		super(context, deviceType, sensorRunningSACDataListener);
	}

	@Override
	public DataManagerBase initDataManager() {
		// The base constructor calls this hook after it has stored the listener given to it.
		mSensorRunningSACDataListener = (SensorRunningSACDataListener) getBleDeviceDataListener();
		mRunningSACDataManager = new RunningSACDataManager(mSensorRunningSACDataListener);

		return mRunningSACDataManager;
	}

	/**
	 * Needs initDataManager to have run first; before that the field is null and this throws
	 * NullPointerException.
	 */
	public void resetStepCount() {
		mRunningSACDataManager.resetStepCount();
	}

	/**
	 * The acceleration value is passed through unchanged.
	 */
	public void sendCalibrationMessage(final int acceleration) {
		mRunningSACDataManager.sendCalibrationMessage(acceleration);
	}
}
