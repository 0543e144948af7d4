/*
 * Holds the per-sensor tire-pressure configuration together with the latest readings shown in the
 * UI. The boolean constructor yields either usable defaults or an all-invalid marker state, and a
 * copy constructor takes the settings of a KnownTirePressureDevice. The flags are boxed Booleans,
 * so they can be null, which the invalid mode uses to mean no value. Configuration setters return
 * this so calls can be chained, while the last-measurement setters return nothing.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;

public class TirePressureSettings {

	/**
	 * Marker used for the temperature limit in the invalid mode.
	 */
	public static final int STATCAP_INVALID_TEMP = -1000;
	/**
	 * Marker used in the invalid mode for the pressure and battery limits and for the signal
	 * timestamp; stored as the float pressure limit it becomes -1.0.
	 */
	public static final int STATCAP_INVALID_DEFAULT = -1;

	/* unit: bar */
	public static final float DEFAULT_PRESSURE_WARNING_LIMIT = 2.2f;

	/* unit: degree celsius */
	public static final int DEFAULT_TEMPERATURE_WARNING_LIMIT = 75;

	/* unit: percent (of battery) */
	public static final int DEFAULT_LOW_BATTERY_WARNING_LIMIT = 15;


	/* Stat Cap Sensors */
	private String mSensorId;
	private String mSensorName; // to save ble rename
	/* is the tire on the front axle? (left/right, unlike geographical front */
	private Boolean mIsPlacedOnFront; //OnFrontAxle
	private float mPressureWarningLimit; //PressureWarningfLimit
	private float mTemperatureWarningLimit; //TemperatureWarningLimit
	private Boolean mIsLowPressureLimitActivated; //LowPressureCheckActivated
	private Boolean mIsHighTempLimitActivated; //HighTempCheckActivated

	/* LowBattery limit - flag */
	private Boolean mIsLowBatteryLimitActivated;
	private int mLowBatteryWarningLimit; //LowBatteryWarningLimit

	/**
	 * Milliseconds from System.currentTimeMillis in the defaults mode; -1 in the invalid mode and
	 * after copying from a device.
	 */
	private long mLastSignalTimeStamp; // for determining if there was a connection (i.e, the signal was recently received)

	private Boolean mIsActive;


	/**
	 * just used for last measurement ui values
	 */
	private float mLastPressure;
	private int mLastTemperature;
	private int mLastBatteryPercent;

	/**
	 * Leaves every Boolean and String null and every number 0, which matches neither mode of the
	 * boolean constructor.
	 */
	public TirePressureSettings() {
	}

	/**
	 * With true, all flags and strings become null and the limits take the marker values: pressure
	 * -1.0, battery -1, temperature -1000, timestamp -1. With false, the sensor is off the front
	 * axle and inactive, all three checks are on, strings are empty, the limits are 2.2 bar, 75 °C
	 * and 15 percent, and the timestamp is the current time.
	 */
	public TirePressureSettings(boolean invalidDefaultSettings) {

		mIsPlacedOnFront = invalidDefaultSettings ? null : false; //OnFrontAxle
		mIsLowPressureLimitActivated = invalidDefaultSettings ? null : true; //LowPressureCheckActivated
		mIsHighTempLimitActivated = invalidDefaultSettings ? null : true; //HighTempCheckActivated
		mIsLowBatteryLimitActivated = invalidDefaultSettings ? null : true;
		mIsActive = invalidDefaultSettings ? null : false;
		mSensorId = invalidDefaultSettings ? null : "";

		mSensorName = invalidDefaultSettings ? null : "";

		mLowBatteryWarningLimit = invalidDefaultSettings ? STATCAP_INVALID_DEFAULT : DEFAULT_LOW_BATTERY_WARNING_LIMIT;
		mPressureWarningLimit = invalidDefaultSettings ? STATCAP_INVALID_DEFAULT : DEFAULT_PRESSURE_WARNING_LIMIT;
		mTemperatureWarningLimit = invalidDefaultSettings ? STATCAP_INVALID_TEMP : DEFAULT_TEMPERATURE_WARNING_LIMIT;

		mLastSignalTimeStamp = invalidDefaultSettings ? STATCAP_INVALID_DEFAULT : System.currentTimeMillis();
	}

	/**
	 * Copies the checks, limits and sensor id from the device's settings but takes the name from
	 * the device itself, not from those settings. The active flag comes from the argument, the
	 * timestamp is reset to -1, null flags in the source stay null, and the last-measurement
	 * values are not copied and stay 0.
	 */
	public TirePressureSettings(KnownTirePressureDevice knownTirePressureDevice, boolean isActive) {
		mIsPlacedOnFront = knownTirePressureDevice.getTirePressureSettings().isPlacedOnFront(); //OnFrontAxle
		mIsLowPressureLimitActivated = knownTirePressureDevice.getTirePressureSettings().isLowPressureLimitActivated(); //LowPressureCheckActivated
		mIsLowBatteryLimitActivated = knownTirePressureDevice.getTirePressureSettings().isLowBatteryLimitActivated();
		mIsHighTempLimitActivated = knownTirePressureDevice.getTirePressureSettings().isHighTempLimitActivated(); //HighTempCheckActivated
		mIsActive = isActive;
		mSensorId = knownTirePressureDevice.getTirePressureSettings().getSensorId();

		mSensorName = knownTirePressureDevice.getName();

		mLowBatteryWarningLimit = knownTirePressureDevice.getTirePressureSettings().getLowBatteryWarningLimit();
		mPressureWarningLimit = knownTirePressureDevice.getTirePressureSettings().getPressureWarningLimit();
		mTemperatureWarningLimit = knownTirePressureDevice.getTirePressureSettings().getTemperatureWarningLimit();

		mLastSignalTimeStamp = STATCAP_INVALID_DEFAULT;
	}

	/**
	 * Returns the boxed value, which is null in the invalid mode; unboxing it to boolean then
	 * throws NullPointerException.
	 */
	public Boolean isPlacedOnFront() {
		return mIsPlacedOnFront;
	}

	public TirePressureSettings setPlacedOnFront(Boolean placedOnFront) {
		mIsPlacedOnFront = placedOnFront;
		return this;
	}

	public Boolean isLowPressureLimitActivated() {
		return mIsLowPressureLimitActivated;
	}

	public TirePressureSettings setLowPressureLimitActivated(Boolean lowPressureLimitActivated) {
		mIsLowPressureLimitActivated = lowPressureLimitActivated;
		return this;
	}

	public Boolean isLowBatteryLimitActivated() {
		return mIsLowBatteryLimitActivated;
	}

	public TirePressureSettings setLowBatteryLimitActivated(Boolean lowBatteryLimitActivated) {
		mIsLowBatteryLimitActivated = lowBatteryLimitActivated;
		return this;
	}

	public Boolean isHighTempLimitActivated() {
		return mIsHighTempLimitActivated;
	}

	public TirePressureSettings setHighTempLimitActivated(Boolean highTempLimitActivated) {
		mIsHighTempLimitActivated = highTempLimitActivated;
		return this;
	}

	public Boolean isActive() {
		return mIsActive;
	}

	public TirePressureSettings setActive(Boolean active) {
		mIsActive = active;
		return this;
	}

	public int getLowBatteryWarningLimit() {
		return mLowBatteryWarningLimit;
	}

	public TirePressureSettings setLowBatteryWarningLimit(int lowBatteryWarningLimit) {
		mLowBatteryWarningLimit = lowBatteryWarningLimit;
		return this;
	}

	public float getPressureWarningLimit() {
		return mPressureWarningLimit;
	}

	public TirePressureSettings setPressureWarningLimit(float pressureWarningLimit) {
		mPressureWarningLimit = pressureWarningLimit;
		return this;
	}

	public float getTemperatureWarningLimit() {
		return mTemperatureWarningLimit;
	}

	public TirePressureSettings setTemperatureWarningLimit(float temperatureWarningLimit) {
		mTemperatureWarningLimit = temperatureWarningLimit;
		return this;
	}

	public long getLastSignalTimeStamp() {
		return mLastSignalTimeStamp;
	}

	public TirePressureSettings setLastSignalTimeStamp(long lastSignalTimeStamp) {
		mLastSignalTimeStamp = lastSignalTimeStamp;
		return this;
	}

	public String getSensorId() {
		return mSensorId;
	}

	public TirePressureSettings setSensorId(String sensorId) {
		mSensorId = sensorId;
		return this;
	}

	public String getSensorName() {
		return mSensorName;
	}

	public TirePressureSettings setSensorName(String sensorName) {
		mSensorName = sensorName;
		return this;
	}

	/**
	 * Neither constructor sets the last-measurement values, so they start at 0 until set.
	 */
	public float getLastPressure() {
		return mLastPressure;
	}

	public void setLastPressure(float lastPressure) {
		mLastPressure = lastPressure;
	}

	public int getLastTemperature() {
		return mLastTemperature;
	}

	public void setLastTemperature(int lastTemperature) {
		mLastTemperature = lastTemperature;
	}

	public int getLastBatteryPercent() {
		return mLastBatteryPercent;
	}

	public void setLastBatteryPercent(int lastBatteryPercent) {
		mLastBatteryPercent = lastBatteryPercent;
	}

	/**
	 * These get-prefixed accessors return the same fields as the matching is-prefixed ones.
	 */
	public Boolean getPlacedOnFront() {
		return mIsPlacedOnFront;
	}

	public Boolean getLowPressureLimitActivated() {
		return mIsLowPressureLimitActivated;
	}

	public Boolean getLowBatteryLimitActivated() {
		return mIsLowBatteryLimitActivated;
	}

	public Boolean getHighTempLimitActivated() {
		return mIsHighTempLimitActivated;
	}

	public Boolean getActive() {
		return mIsActive;
	}
}
