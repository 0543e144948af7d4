/*
 * Sensor device that keeps all the behavior of BleSensorBase and only supplies its data handler, a
 * SACDataManager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.SACDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

public class SensorSAC extends BleSensorBase {

	public SensorSAC(final Context context, final DeviceType deviceType) {
		super(context, deviceType);
	}

	/**
	 * A new manager is built on each call and is not kept, since this class forwards no commands.
	 */
	@Override
	public DataManagerBase initDataManager() {
		return new SACDataManager();
	}
}
