/*
 * A known device for a tire-pressure sensor that also carries a TirePressureSettings object. When
 * it is turned into a live device it produces a TirePressureBluetoothDevice that includes these
 * settings. updateTirePressureSettings copies the readings from an incoming signal into the held
 * settings and uses the signal's timestamp as the device's last temporary update time.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;

public class KnownTirePressureDevice extends KnownDevice {
	private TirePressureSettings mTirePressureSettings;

	/**
	 * The settings stay null here, so updateTirePressureSettings would throw a
	 * NullPointerException until setTirePressureSettings is called.
	 */
	public KnownTirePressureDevice() {
	}

	/**
	 * Only the settings are set; every base field keeps the defaults of KnownDevice's no-argument
	 * constructor.
	 */
	public KnownTirePressureDevice(TirePressureSettings tirePressureSettings) {
		this.mTirePressureSettings = tirePressureSettings;
	}

	public KnownTirePressureDevice(String name, final String macAddress,
			DeviceType deviceType, boolean needToPair,
			 final boolean isSaved,
			 final int rssi,
			 final long rssiUpdateTime,
			 final boolean isTemporaryManagedDevice,
			 final boolean isStoreTemporaryDevice,
			 final int temporaryDelay,
			 final long lastTemporaryUpdateTime,
			 final boolean isStoreTemporaryDeviceAfterDelay,

			 TirePressureSettings tirePressureSettings) {
		super(name, macAddress, deviceType, needToPair, isSaved, rssi, rssiUpdateTime, isTemporaryManagedDevice, isStoreTemporaryDevice, temporaryDelay, lastTemporaryUpdateTime, isStoreTemporaryDeviceAfterDelay);
		this.mTirePressureSettings = tirePressureSettings;
	}

	/**
	 * Passes getMacAddress(), so a reported service address replaces the stored one. For example,
	 * stored "A" with reported "B" gives the new device "B".
	 */
	@Override
	public ExtendedBluetoothDevice createExtendedBluetoothDevice(BluetoothDevice bluetoothDevice) {
		TirePressureBluetoothDevice tirePressureBluetoothDevice = new TirePressureBluetoothDevice(
				bluetoothDevice,
				getName(),
				getMacAddress(),
				getDeviceType(),
				isNeedToPair(),
				isSaved(),
				getRssi(),
				getRssiUpdateTime(),
				isTemporaryManagedDevice(),
				isStoreTemporaryDevice(),
				getTemporaryDelay(),
				getLastTemporaryUpdateTime(),
				isStoreTemporaryDeviceAfterDelay(),
				mTirePressureSettings);

		return tirePressureBluetoothDevice;
	}

	public void setTirePressureSettings(TirePressureSettings mTirePressureSettings) {
		this.mTirePressureSettings = mTirePressureSettings;
	}

	public TirePressureSettings getTirePressureSettings() {
		return mTirePressureSettings;
	}

	/**
	 * Both the held settings and the signal must be non-null. Only the timestamp, pressure,
	 * temperature and battery percent are copied; the other values in the held settings are left
	 * as they are. The same timestamp also becomes the last temporary update time, so both stay in
	 * step after every signal.
	 */
	public void updateTirePressureSettings(TirePressureSettings signalTirePressureSettings) {
		mTirePressureSettings.setLastSignalTimeStamp(signalTirePressureSettings.getLastSignalTimeStamp());
		setLastTemporaryUpdateTime(signalTirePressureSettings.getLastSignalTimeStamp());

		mTirePressureSettings.setLastPressure(signalTirePressureSettings.getLastPressure());
		mTirePressureSettings.setLastTemperature(signalTirePressureSettings.getLastTemperature());
		mTirePressureSettings.setLastBatteryPercent(signalTirePressureSettings.getLastBatteryPercent());
	}
}
