/*
 * Sensor that keeps the data manager it builds, so that callers can send it commands: notification
 * updates, a beep mode, a navigation popup refresh and a switch into DFU mode. Each public method
 * only forwards to that kept manager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.TeasiCoreDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;

public class SensorTeasiCore extends BleSensorBase {
	/**
	 * Set only by initDataManager. Every forwarding method below needs that to have run first, or
	 * it throws NullPointerException.
	 */
	private TeasiCoreDataManager mTeasiCoreManager;

	public SensorTeasiCore(final Context context, final DeviceType deviceType) {
		super(context, deviceType);
	}

	@Override
	public DataManagerBase initDataManager() {
		mTeasiCoreManager = new TeasiCoreDataManager();
		return mTeasiCoreManager;
	}

	public void updateNotification(final int messageType, final boolean signalizeOnDevice) {
		mTeasiCoreManager.updateNotification(messageType, signalizeOnDevice);
	}

	public void updateBeeping(final TeasiCoreDataManager.BeepType beepType) {
		mTeasiCoreManager.updateBeeping(beepType);
	}

	public void updatePopupNotification() {
		mTeasiCoreManager.updateNavigationPopup();
	}

	public void setDeviceToDfuMode() {
		mTeasiCoreManager.putDFUMode();
	}
}
