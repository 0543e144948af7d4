/*
 * Holds what is remembered about one Bluetooth device: its name, stored MAC address, device type,
 * pairing and saved flags, last signal strength with the time it was taken, and settings for
 * temporary devices. A MAC address and a service id reported by a service are kept apart from the
 * stored address, and getMacAddress prefers the reported address when it is present.
 * createExtendedBluetoothDevice combines this state with a live BluetoothDevice into a new
 * ExtendedBluetoothDevice, which subclasses can replace with a richer device type.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

public class KnownDevice extends KnownDeviceBase {
	/**
	 * Neither constructor sets this, so it stays -1 until setManualConnectionType is called.
	 */
	private int mManualConnectionType = -1;
	private String mName;
	private String mMacAddress;
	/**
	 * An empty string here means no address has been reported, and getMacAddress then falls back
	 * to mMacAddress.
	 */
	private String mMacAddressFromService = "";

	/**
	 * Empty means no id has been reported; hasServiceIdFromService treats null, empty and
	 * whitespace-only values all as absent.
	 */
	private String mServiceIdFromService = "";
	private DeviceType mDeviceType;
	private boolean mNeedToPair;

    private boolean mIsSaved;

	private int mRssi;
	private long mRssiUpdateTime;

	private boolean mIsTemporaryManagedDevice;
	private boolean mIsStoreTemporaryDevice;
	private int mTemporaryDelay;
	private long mLastTemporaryUpdateTime;
	private boolean mIsStoreTemporaryDeviceAfterDelay;


	/**
	 * Fields keep their declared or Java defaults here: the name, MAC address and device type are
	 * null, rssi is 0, the service fields are empty and the manual connection type is -1.
	 */
	public KnownDevice() {
	}

	public KnownDevice(final String name, final String macAddress, final DeviceType deviceType, final boolean needToPair,
			 final boolean isSaved,
			 final int rssi,
			 final long rssiUpdateTime,
			 final boolean isTemporaryManagedDevice,
			 final boolean isStoreTemporaryDevice,
			 final int temporaryDelay,
			 final long lastTemporaryUpdateTime,
			 final boolean isStoreTemporaryDeviceAfterDelay) {
		this.mName = name;
		this.mMacAddress = macAddress;
		this.mDeviceType = deviceType;
		this.mNeedToPair = needToPair;

        this.mIsSaved = isSaved;

		this.mRssi = rssi;
		this.mRssiUpdateTime = rssiUpdateTime;

		this.mIsTemporaryManagedDevice = isTemporaryManagedDevice;
		this.mIsStoreTemporaryDevice = isStoreTemporaryDevice;
		this.mTemporaryDelay = temporaryDelay;
		this.mLastTemporaryUpdateTime = lastTemporaryUpdateTime;
		this.mIsStoreTemporaryDeviceAfterDelay = isStoreTemporaryDeviceAfterDelay;
	}

	/**
	 * The parameter order differs from the full constructor (type, MAC, name here against name,
	 * MAC, type there). The device starts unsaved, with rssi -1000, zero timestamps, temporary
	 * delay 0 and all temporary flags false.
	 */
	public KnownDevice(final DeviceType deviceType, final String macAddress, final String name, boolean needToPair) {
		this(name, macAddress, deviceType, needToPair, false, -1000, 0L, false, false, 0, 0L, false);
	}

	/**
	 * Each call builds a new device. The raw stored mMacAddress is passed, not getMacAddress(),
	 * and both service values are then set on the result, so the new device holds the stored
	 * address and the reported one side by side.
	 */
	public ExtendedBluetoothDevice createExtendedBluetoothDevice(BluetoothDevice bluetoothDevice) {
		ExtendedBluetoothDevice extendedBluetoothDevice = new ExtendedBluetoothDevice(
				bluetoothDevice,
				mName,
				mMacAddress,
				mDeviceType,
				mNeedToPair,

                mIsSaved,

				mRssi,
				mRssiUpdateTime,
				mIsTemporaryManagedDevice,
				mIsStoreTemporaryDevice,
				mTemporaryDelay,
				mLastTemporaryUpdateTime,
				mIsStoreTemporaryDeviceAfterDelay);

		extendedBluetoothDevice.setServiceIdFromService(mServiceIdFromService);
		extendedBluetoothDevice.setMacAddressFromService(mMacAddressFromService);
		return extendedBluetoothDevice;
	}

	/**
	 * A whitespace-only reported address counts as unset. For example, a service value of " "
	 * returns mMacAddress, while "AA:BB" is returned unchanged.
	 */
	public String getMacAddress() {
        // the address reported by the service takes precedence when set
        if (mMacAddressFromService != null && !mMacAddressFromService.trim().isEmpty()) {
			return mMacAddressFromService;
		} else {
			return mMacAddress;
		}

	}

	public void setMacAddress(String macAddress) {
		this.mMacAddress = macAddress;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getMacAddressFromService() {
		return mMacAddressFromService;
	}

	public void setMacAddressFromService(String macAddressFromService) {
		this.mMacAddressFromService = macAddressFromService;
	}

	/**
	 * A value of "  " returns false, and so does null.
	 */
	public boolean hasServiceIdFromService() {
		return mServiceIdFromService != null && !mServiceIdFromService.trim().isEmpty();
	}

	public String getServiceIdFromService() {
		return mServiceIdFromService;
	}

	public void setServiceIdFromService(String serviceIdFromService) {
		this.mServiceIdFromService = serviceIdFromService;
	}

	public DeviceType getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.mDeviceType = deviceType;
	}

	public boolean isNeedToPair() {
		return mNeedToPair;
	}

	public void setNeedToPair(boolean needToPair) {
		this.mNeedToPair = needToPair;
	}

	public boolean isSaved() {
		return mIsSaved;
	}

	public void setSaved(boolean saved) {
		this.mIsSaved = saved;
	}

	public int getRssi() {
		return mRssi;
	}

	/**
	 * The update time is stamped with the current wall-clock millis. To record an older reading's
	 * time, call setRssiUpdateTime after this method, because calling it before would be
	 * overwritten.
	 */
	public void setRssi(int rssi) {
		this.mRssi = rssi;
		setRssiUpdateTime(System.currentTimeMillis());
	}

	public long getRssiUpdateTime() {
		return mRssiUpdateTime;
	}

	public void setRssiUpdateTime(long rssiUpdateTime) {
		this.mRssiUpdateTime = rssiUpdateTime;
	}

	public boolean isTemporaryManagedDevice() {
		return mIsTemporaryManagedDevice;
	}

	public void setTemporaryManagedDevice(boolean temporaryManagedDevice) {
		this.mIsTemporaryManagedDevice = temporaryManagedDevice;
	}

	public boolean isStoreTemporaryDevice() {
		return mIsStoreTemporaryDevice;
	}

	public void setStoreTemporaryDevice(boolean storeTemporaryDevice) {
		this.mIsStoreTemporaryDevice = storeTemporaryDevice;
	}

	public int getTemporaryDelay() {
		return mTemporaryDelay;
	}

	public void setTemporaryDelay(int temporaryDelay) {
		this.mTemporaryDelay = temporaryDelay;
	}

	public long getLastTemporaryUpdateTime() {
		return mLastTemporaryUpdateTime;
	}

	public void setLastTemporaryUpdateTime(long lastTemporaryUpdateTime) {
		this.mLastTemporaryUpdateTime = lastTemporaryUpdateTime;
	}

	public boolean isStoreTemporaryDeviceAfterDelay() {
		return mIsStoreTemporaryDeviceAfterDelay;
	}

	public void setStoreTemporaryDeviceAfterDelay(boolean isStoreTemporaryDeviceAfterDelay) {
		this.mIsStoreTemporaryDeviceAfterDelay = isStoreTemporaryDeviceAfterDelay;
	}

	public int getManualConnectionType() {
		return mManualConnectionType;
	}

	public void setManualConnectionType(int manualConnectionType) {
		this.mManualConnectionType = manualConnectionType;
	}


}
