/*
 * Holds one device's latest RSSI reading and the time it was taken. Freshness is judged against a
 * validity window that is looked up for the device type once, at construction. A window of -1
 * means the reading never expires.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;

public class DeviceRssiModel {
    // rssi
    private int mRssiValidityTime;
    private long mLastUpdateTime;
    private int mRssi;

    public DeviceRssiModel(long updateTime, int rssi, DeviceType deviceType) {
        mLastUpdateTime = updateTime;
        mRssi = rssi;

        mRssiValidityTime = BleHelper.getInstance().getDeviceRssiValidityTime(deviceType);
    }

    public boolean isValidRssi() {
        // Example: updated at 10000 with a 5000 window, the reading counts as valid while the
        // clock reads below 15000.
        return (mRssiValidityTime == -1 || System.currentTimeMillis() < mLastUpdateTime + mRssiValidityTime);
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
        mLastUpdateTime = System.currentTimeMillis();
    }

    public int getRssi() {
        return mRssi;
    }

    public long getRemainedValidityTime() {
        if (mRssiValidityTime == -1) {
            return mRssiValidityTime;
        } else {
            // Example: with the window ending at 15000, a call at 12000 returns 3000.
            return ((mLastUpdateTime + mRssiValidityTime) - System.currentTimeMillis());
        }
    }
}
