/*
 * Tire pressure sensor that is read from advertisements, not from a connection. The advertiser
 * scan is filtered by the service UUID. Results for this device's address are decoded by the
 * native engine, checked against the user's warning limits and passed on to the StatCap listener.
 * The settings object is shared state: setTirePressureSettings updates it on the data-process
 * executor, and each advertisement stamps its signal time and reads its id, wheel position, active
 * flag and limits from it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;
import android.text.format.DateFormat;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.StatCapDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningDialogType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorStatCapDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.mapviewer.jni.TirePressureSensor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SensorStatCap extends BleSensorBase {
	public static final UUID STATCAP_SERVICE_UUID = UUID.fromString("0000FBB0-0000-1000-8000-00805F9B34FB");

	/**
	 * Starts as a default set built with false. The settings given to the constructor are merged
	 * in later by an executor task, and until that task runs, reads see these defaults.
	 */
	private TirePressureSettings mTirePressureSettings = new TirePressureSettings(false);

	public SensorStatCap(final Context context, final DeviceType type, final SensorStatCapDataListener sensorStatCapDataListener, final TirePressureSettings tirePressureSettings) {
		super(context, type, sensorStatCapDataListener);
		setTirePressureSettings(tirePressureSettings);
	}

	@Override
	protected int getAdvertiserScanInitDuration() {
		return -1;
	}

	@Override
	protected void processAdvertiserData(List<ExtendedBluetoothDevice> scanResults) {
		// Every result whose address matches this sensor's address is processed, so a device
		// listed twice in one batch is decoded twice; all other results are ignored.
		for (ExtendedBluetoothDevice device : scanResults) {
			if (device.getDevice().getAddress().equals(getBluetoothDevice().getAddress())) {
				processStatCapData(device.getInfoList());
			}
		}
	}

	@Override
	protected ScanSession getAdvertiserScanSession() {
		// Scans for advertisers of this device type, narrowed to packets that carry the StatCap
		// service UUID.
		return new ScanSession(8, getDeviceType(), this)
				.withFilterType(1)
				.withUuidFilter(STATCAP_SERVICE_UUID.toString());
	}

	private void processStatCapData(ArrayList<BLEGAPPRawInfo> scanList) {
		// Stamped before decoding, so the timestamp handed to the listener at the end is this
		// packet's receive time.
		mTirePressureSettings.setLastSignalTimeStamp(System.currentTimeMillis());
		// Only the third GAP entry is decoded. A list with fewer than three entries throws
		// IndexOutOfBoundsException.
		byte[] data = GTUtils.hexStringToByte(scanList.get(2).getHexDataValue());

		BLELogger.BLEEvents.logBLE("StatCap data received, MAC: " + getBluetoothDevice().getAddress() + ", ID: " + mTirePressureSettings.getSensorId() + ", time: " + getTime());

		// The engine decodes the raw bytes together with this sensor's id, wheel position and
		// active flag, and returns the pressure, temperature and battery values read out below.
		TirePressureSensor tirePressureSensor = GTMapViewer.getInstance().updateStatCapSensorData(data, data.length, mTirePressureSettings.getSensorId(), mTirePressureSettings.isPlacedOnFront(), mTirePressureSettings.isActive());
		// Warnings fire only for active sensors, but the listener is notified either way. The
		// three checks are independent, so one packet can raise up to three notifications. Each
		// limit is inclusive: a pressure of 2.0 with a limit of 2.0 warns.
		if (mTirePressureSettings.isActive()) {
			if (mTirePressureSettings.isLowPressureLimitActivated() && tirePressureSensor.getPressure() <= mTirePressureSettings.getPressureWarningLimit()) {
				notifyEngineNotification(EngineNotification.NotificationType.Tire_Pressure_Warning.ordinal(), (mTirePressureSettings.isPlacedOnFront() ? WarningDialogType.LowFrontTirePressure : WarningDialogType.LowRearTirePressure).ordinal());
			}
			if (mTirePressureSettings.isHighTempLimitActivated() && tirePressureSensor.getTemperature() >= mTirePressureSettings.getTemperatureWarningLimit()) {
				notifyEngineNotification(EngineNotification.NotificationType.Tire_Pressure_Warning.ordinal(), (mTirePressureSettings.isPlacedOnFront() ? WarningDialogType.HighFrontTireTemperature : WarningDialogType.HighRearTireTemperature).ordinal());
			}
			if (mTirePressureSettings.isLowBatteryLimitActivated() && tirePressureSensor.getBatteryPercent() <= mTirePressureSettings.getLowBatteryWarningLimit()) {
				notifyEngineNotification(EngineNotification.NotificationType.Tire_Pressure_Warning.ordinal(), (mTirePressureSettings.isPlacedOnFront() ? WarningDialogType.LowFrontTireBattery : WarningDialogType.LowRearTireBattery).ordinal());
			}
		}
		// Runs for every matching packet, whether or not a warning was raised.
		notifyNewDataReceived(tirePressureSensor.getPressure(), tirePressureSensor.getTemperature(), tirePressureSensor.getBatteryPercent(), mTirePressureSettings.getLastSignalTimeStamp());
	}

	private void notifyNewDataReceived(final float pressure, final int temperature, final int batteryPercent, final long lastSignalTimestamp) {
		// With a null listener the data is dropped. The cast relies on the constructor having been
		// given a SensorStatCapDataListener.
		if (getBleDeviceDataListener() != null) {
			((SensorStatCapDataListener) getBleDeviceDataListener()).onStatCapData(getBluetoothDevice(), pressure, temperature, batteryPercent, lastSignalTimestamp);
		}
	}

	private String getTime() {
		// Current wall-clock time in the default locale, used only for the log line.
		final Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		return DateFormat.format("yyyy-MM-dd hh:mm:ss.SSS", mCalendar).toString();
	}

	public void setTirePressureSettings(final TirePressureSettings tirePressureSettings) {
		// Null is ignored and the current settings stay in place. Otherwise the merge is queued on
		// mDataProcessExecutor, so callers should not count on it being applied when this method
		// returns.
		if (tirePressureSettings != null) {
			mDataProcessExecutor.execute(() -> BleHelper.getInstance().updateTirePressureSettings(mTirePressureSettings, tirePressureSettings));
		}
	}

	@Override
	public DataManagerBase initDataManager() {
		return new StatCapDataManager();
	}
}
