/*
 * Tracks how one device reconnects, using three ConnectionItem retry profiles (single, auto and
 * direct) built from BleHelper settings, plus state flags and two error counters. Only one profile
 * is current at a time. Callers choose the current profile with setConnectionItemType, spend
 * retries through decreaseCurrentRestartNumber, and ask isEnableCurrentReconnection and
 * needToReconnect whether another attempt is due. A manual connection type given at construction
 * overrides the current profile until the first setConnectionItemType call restores the configured
 * values. The GATT and priority-set error counters each raise a restart flag that makes
 * needToReconnect true whichever profile is current.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

import android.net.Uri;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;

public class ConnectionDevice {

    //=== class variables ===============================================

    private DeviceType mDeviceType;
    private boolean mIsPairingNeeded;
    /**
     * Both connection states start at 0; this class only stores them and gives the values no
     * meaning.
     */
    private int mConnectionState;
    private int mModifiedConnectionState;
    private boolean mIsPreparedToDisconnect;

    /**
     * There is one profile per item type. The per-current methods use only the one chosen by
     * mCurrentConnectionItemType, but isEnableDirectReconnection always queries the direct
     * profile.
     */
    private ConnectionItem mSingleConnectionItem, mAutoConnectionItem, mDirectConnectionItem;
    private int mCurrentConnectionItemType;
    private boolean mIsNeedStateRefreshMessage;
    private boolean mIsPostDisconnected;

    private boolean mIsInFirmwareUpdateState;
    private Uri mFirmwareUpdateUri;
    /**
     * The first setConnectionItemType call clears this to -1, so the override lasts only until the
     * profile is first switched.
     */
    private int mManualConnectionType;

    private int mGattErrorCounter;
    private boolean mIsNeedGattErrorRestart;
    private int mConnectionPrioritySetErrorCounter;
    private boolean mIsNeedPrioritySetErrorRestart;

    //=== constructors ==================================================

    public ConnectionDevice(final DeviceType deviceType, final boolean needToPair,
                            final int connectionItemType, final int connectionType) {
        mDeviceType = deviceType;
        mIsPairingNeeded = needToPair;

        mConnectionState = 0;
        mModifiedConnectionState = 0;
        mIsPreparedToDisconnect = false;

        mCurrentConnectionItemType = connectionItemType;
        // item types: 0 = single, 1 = auto, 2 = direct
        mSingleConnectionItem = initConnectionItem(0);
        mAutoConnectionItem = initConnectionItem(1);
        mDirectConnectionItem = initConnectionItem(2);

        mIsInFirmwareUpdateState = false;

        mGattErrorCounter = 0;
        mIsNeedGattErrorRestart = false;
        mConnectionPrioritySetErrorCounter = 0;
        mIsNeedPrioritySetErrorRestart = false;
        mManualConnectionType = connectionType;

        // -1 means no manual connection type
        if (connectionType != -1) {
            // For manual type 0 the current profile gets one extra retry and a manager timeout of
            // 0. For example, a profile configured with 3 retries then has 4 remaining until it is
            // reset.
            getCurrentConnectionItem().setConnectionType(mManualConnectionType);

            if (mManualConnectionType == 0) {
                getCurrentConnectionItem().increaseRestart();
                getCurrentConnectionItem().setManagerConnectionTimeout(0);
            }
        }
    }

    /**
     * Each setting is looked up twice: false gives the item's own retry number, delay and timeout,
     * and true gives the manager variants. It reads mDeviceType, so the constructor must set that
     * field first.
     */
    private ConnectionItem initConnectionItem(final int connectionType) {
        return new ConnectionItem(
                BleHelper.getInstance().getDeviceConnectionType(mDeviceType, connectionType),
                BleHelper.getInstance().getConnectionRetryNumber(mDeviceType, connectionType, false),
                BleHelper.getInstance().getConnectionRetryDelay(mDeviceType, connectionType, false),
                BleHelper.getInstance().getConnectionTimeout(mDeviceType, connectionType, false),
                BleHelper.getInstance().getConnectionRetryNumber(mDeviceType, connectionType, true),
                BleHelper.getInstance().getConnectionRetryDelay(mDeviceType, connectionType, true),
                BleHelper.getInstance().getConnectionTimeout(mDeviceType, connectionType, true));
    }

    //=== getters/setters ===============================================

    private ConnectionItem getCurrentConnectionItem() {
        // Any value other than 1 or 2, including invalid ones, selects the single profile.
        switch (mCurrentConnectionItemType) {
            case 1:
                return mAutoConnectionItem;
            case 2:
                return mDirectConnectionItem;
            default:
                return mSingleConnectionItem;
        }
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public int getConnectionType() {
        return getCurrentConnectionItem().getConnectionType();
    }

    public ConnectionItem getConnectionItem() {
        return getCurrentConnectionItem();
    }

    public boolean isPairingNeeded() {
        return mIsPairingNeeded;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int connectionState) {
        mConnectionState = connectionState;
    }

    public int getModifiedConnectionState() {
        return mModifiedConnectionState;
    }

    public void setModifiedConnectionState(int modifiedConnectionState) {
        mModifiedConnectionState = modifiedConnectionState;
    }

    public boolean isPreparedToDisconnect() {
        return mIsPreparedToDisconnect;
    }

    public void setPreparedToDisconnect(boolean isPreparedToDisconnect) {
        mIsPreparedToDisconnect = isPreparedToDisconnect;
    }

    public boolean isEnableDirectReconnection() {
        return mDirectConnectionItem.isRestartable();
    }

    public void setConnectionItemType(final int connectionItemType, final boolean resetItem) {
        // Clearing the override works on the profile that is current before the switch, so these
        // steps must run before mCurrentConnectionItemType is reassigned. They restore the
        // configured connection type, refill the retry count and restore the manager timeout,
        // which undoes the constructor's extra retry and zero timeout.
        if (mManualConnectionType != -1) {
            mManualConnectionType = -1;

            getCurrentConnectionItem().setConnectionType(
                    BleHelper.getInstance().getDeviceConnectionType(
                            mDeviceType, mCurrentConnectionItemType));

            getCurrentConnectionItem().resetConnectionItem();
            getCurrentConnectionItem().setManagerConnectionTimeout(BleHelper.getInstance().
                    getConnectionTimeout(mDeviceType, mCurrentConnectionItemType, true));
        }

        // With resetItem false, the new profile keeps whatever retry count it had left from
        // earlier use.
        mCurrentConnectionItemType = connectionItemType;
        if (resetItem) {
            getCurrentConnectionItem().resetConnectionItem();
        }
    }

    public int getCurrentConnectionItemType() {
        return mCurrentConnectionItemType;
    }

    public boolean needToReconnect() {
        // Returns false only when the single profile is current and neither error restart flag is
        // set. For example, selecting the auto profile gives true even with no errors.
        return (mCurrentConnectionItemType != 0
                || isNeedGattErrorRestart() || isNeedPrioritySetErrorRestart());
    }

    public void decreaseCurrentRestartNumber() {
        getCurrentConnectionItem().decreaseRestart();
    }

    public boolean isEnableCurrentReconnection() {
        return getCurrentConnectionItem().isRestartable();
    }

    public boolean isNeedStateRefreshMessage() {
        return mIsNeedStateRefreshMessage;
    }

    public void setNeedStateRefreshMessage(boolean isNeedStateRefreshMessage) {
        mIsNeedStateRefreshMessage = isNeedStateRefreshMessage;
    }

    public boolean isPostDisconnected() {
        return mIsPostDisconnected;
    }

    public void setPostDisconnected(boolean isPostDisconnected) {
        mIsPostDisconnected = isPostDisconnected;
    }

    public boolean isInFirmwareUpdateState() {
        return mIsInFirmwareUpdateState;
    }

    public void setInFirmwareUpdateState(boolean isInFirmwareUpdateState) {
        mIsInFirmwareUpdateState = isInFirmwareUpdateState;
    }

    public Uri getFirmwareUpdateUri() {
        return mFirmwareUpdateUri;
    }

    public void setFirmwareUpdateUri(Uri uri) {
        mFirmwareUpdateUri = uri;
    }

    public int getGattErrorCounter() {
        return mGattErrorCounter;
    }

    /**
     * Adds value rather than 1, so a caller can count several errors at once; any call, even with
     * 0, sets the restart flag.
     */
    public void increaseGattErrorCounter(final int value) {
        mGattErrorCounter += value;
        setNeedGattErrorRestart(true);
    }

    /**
     * Clears the flag along with the counter; apart from the setter, this is the only way to
     * remove the GATT error case from needToReconnect.
     */
    public void resetGattErrorCounter() {
        mGattErrorCounter = 0;
        setNeedGattErrorRestart(false);
    }

    public boolean isNeedGattErrorRestart() {
        return mIsNeedGattErrorRestart;
    }

    public void setNeedGattErrorRestart(final boolean isNeedGattErrorRestart) {
        mIsNeedGattErrorRestart = isNeedGattErrorRestart;
    }

    public int getConnectionPrioritySetErrorCounter() {
        return mConnectionPrioritySetErrorCounter;
    }

    public void increasePrioritySetErrorCounter() {
        mConnectionPrioritySetErrorCounter += 1;
        setNeedPrioritySetErrorRestart(true);
    }

    public void resetPrioritySetErrorCounter() {
        mConnectionPrioritySetErrorCounter = 0;
        setNeedPrioritySetErrorRestart(false);
    }

    public boolean isNeedPrioritySetErrorRestart() {
        return mIsNeedPrioritySetErrorRestart;
    }

    public void setNeedPrioritySetErrorRestart(final boolean isNeedPrioritySetErrorRestart) {
        mIsNeedPrioritySetErrorRestart = isNeedPrioritySetErrorRestart;
    }
}
