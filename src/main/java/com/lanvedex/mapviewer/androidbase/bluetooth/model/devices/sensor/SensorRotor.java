/*
 * Sensor device that keeps all the behavior of BleSensorBase and only supplies its data handler, a
 * RotorSensorManager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.RotorSensorManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

public class SensorRotor extends BleSensorBase {
	public SensorRotor(final Context context, final DeviceType deviceType) {
		super(context, deviceType);
	}

	/**
	 * A new manager is built on each call and is not kept, so this class offers no commands of its
	 * own.
	 */
	@Override
	public DataManagerBase initDataManager() {
		return new RotorSensorManager();
	}
}
