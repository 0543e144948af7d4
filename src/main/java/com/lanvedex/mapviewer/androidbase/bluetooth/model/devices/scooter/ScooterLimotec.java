/*
 * Scooter device type that keeps all the behavior of BleScooterBase and only chooses its data
 * handler, a LimotecDataManager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.scooter;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.scooter.LimotecDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleScooterBase;

public class ScooterLimotec extends BleScooterBase {
	public ScooterLimotec(final Context context, final DeviceType deviceType) {
		super(context, deviceType);
	}

	/**
	 * A new manager is built on each call; none is kept in a field here, unlike the sensor classes
	 * that forward commands.
	 */
	@Override
	public DataManagerBase initDataManager() {
		return new LimotecDataManager();
	}
}
