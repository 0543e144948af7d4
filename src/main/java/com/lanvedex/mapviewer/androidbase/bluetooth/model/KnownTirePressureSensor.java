/*
 * A known sensor of type StatCap that adds tire-pressure settings: a sensor id, whether it sits on
 * the front axle, pressure and temperature warning limits, a low-battery percentage limit, and an
 * on/off flag for each of the three checks. Its constructor passes StatCap, no pairing and
 * saved=true to KnownSensor, so every instance counts as saved. Unlike TirePressureSettings, all
 * flags here are primitive booleans and can never be null.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;

public class KnownTirePressureSensor extends KnownSensor {


	/* Stat Cap Sensors */
	private String mSensorId;
	/* is the tire on the front axle? (left/right, unlike geographical front */
	private boolean mIsPlacedOnFront; //OnFrontAxle
	/**
	 * Limits are stored exactly as given, without range checks, both in the constructor and in the
	 * setters.
	 */
	private float mPressureWarningLimit; //PressureWarningfLimit
	private float mTemperatureWarningLimit; //TemperatureWarningLimit
	/**
	 * Each check flag is independent of its limit, so a check can be switched off while its limit
	 * keeps a value.
	 */
	private boolean mIsLowPressureLimitActivated; //LowPressureCheckActivated
	private boolean mIsHighTempLimitActivated; //HighTempCheckActivated

	/* LowBattery limit - flag */
	private boolean mIsLowBatteryLimitActivated;
	private int mLowBatteryWarningLimit; //LowBatteryWarningLimit

	/**
	 * Takes only the MAC address from the Bluetooth device; the name comes from the caller rather
	 * than from the device, and every setting is passed through unchanged.
	 */
	public static KnownTirePressureSensor convertBTDevice(BluetoothDevice device, String name, String sensorId, boolean placedOnFront,
														  float pressureLimit, float temperatureLimit, boolean enableLowPressureCheck, boolean enableHighTempCheck, boolean enableLowBatteryCheck, int batteryLimit) {
		return new KnownTirePressureSensor(device.getAddress(), name, sensorId, placedOnFront, pressureLimit, temperatureLimit,
				enableLowPressureCheck, enableHighTempCheck, enableLowBatteryCheck, batteryLimit);
	}

	public KnownTirePressureSensor(String macAddress, String name, String sensorId, boolean placedOnFront,
								   float pressureLimit, float temperatureLimit, boolean enableLowPressureCheck, boolean enableHighTempCheck,
								   boolean enableLowBatteryCheck, int batteryLimit) {
		// Uses the five-argument parent constructor, so the connection type is not computed and
		// stays 0, and the signal strength starts at -1000.
		super(DeviceType.StatCap, macAddress, name, false, true);
		mSensorId = sensorId;
		mIsPlacedOnFront = placedOnFront;
		mPressureWarningLimit = pressureLimit;
		mTemperatureWarningLimit = temperatureLimit;
		mIsLowPressureLimitActivated = enableLowPressureCheck;
		mIsHighTempLimitActivated = enableHighTempCheck;
		mIsLowBatteryLimitActivated = enableLowBatteryCheck;
		mLowBatteryWarningLimit = batteryLimit;
	}

	public String getSensorId() {
		return mSensorId;
	}

	public void setSensorId(String sensorId) {
		mSensorId = sensorId;
	}

	public boolean isPlacedOnFront() {
		return mIsPlacedOnFront;
	}

	public void setPlacedOnFront(boolean placedOnFront) {
		mIsPlacedOnFront = placedOnFront;
	}

	public float getPressureWarningLimit() {
		return mPressureWarningLimit;
	}

	public void setPressureWarningLimit(float pressureWarningLimit) {
		mPressureWarningLimit = pressureWarningLimit;
	}

	public float getTemperatureWarningLimit() {
		return mTemperatureWarningLimit;
	}

	public void setTemperatureWarningLimit(float temperatureWarningLimit) {
		mTemperatureWarningLimit = temperatureWarningLimit;
	}

	public boolean isLowPressureLimitActivated() {
		return mIsLowPressureLimitActivated;
	}

	public void setLowPressureLimitActivated(boolean lowPressureLimitActivated) {
		mIsLowPressureLimitActivated = lowPressureLimitActivated;
	}

	public boolean isHighTempLimitActivated() {
		return mIsHighTempLimitActivated;
	}

	public void setHighTempLimitActivated(boolean highTempLimitActivated) {
		mIsHighTempLimitActivated = highTempLimitActivated;
	}

	public int getLowBatteryWarningLimit() {
		return mLowBatteryWarningLimit;
	}

	public void setLowBatteryWarningLimit(int lowBatteryWarningLimit) {
		mLowBatteryWarningLimit = lowBatteryWarningLimit;
	}

	public boolean isLowBatteryLimitActivated() {
		return mIsLowBatteryLimitActivated;
	}

	public void setLowBatteryLimitActivated(boolean lowBatteryLimitActivated) {
		mIsLowBatteryLimitActivated = lowBatteryLimitActivated;
	}
}
