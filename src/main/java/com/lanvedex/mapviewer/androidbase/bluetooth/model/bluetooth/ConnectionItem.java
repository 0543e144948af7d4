/*
 * Holds one retry profile: a configured restart count, delay and timeout, and a remaining-restart
 * counter that ConnectionDevice spends and refills. A second set of manager values is only stored
 * and read back. For example, with restartNumber 2, two decreaseRestart calls bring the counter to
 * 0, and isRestartable stays false until resetConnectionItem.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

public class ConnectionItem {

    //=== class variables ===============================================

    private int mConnectionType;
    private int mRestartDelay;
    private int mRestartNumber;
    private int mConnectionTimeout;
    /**
     * Starts equal to mRestartNumber and has no bound either way, so it can drop below 0 or rise
     * above the configured count.
     */
    private int mRemainRestartNumber;

    private int mManagerRestartNumber;
    private int mManagerRestartDelay;
    private int mManagerConnectionTimeout;

    //=== constructors ==================================================

    public ConnectionItem(final int connectionType, final int restartNumber,
                          final int restartDelay, final int connectionTimeout,
                          final int managerRestartNumber, final int managerRestartDelay,
                          final int managerConnectionTimeout) {
        mConnectionType = connectionType;
        mRestartNumber = restartNumber;
        mRemainRestartNumber = restartNumber;
        mRestartDelay = restartDelay;
        mConnectionTimeout = connectionTimeout;

        mManagerRestartNumber = managerRestartNumber;
        mManagerRestartDelay = managerRestartDelay;
        mManagerConnectionTimeout = managerConnectionTimeout;
    }

    //=== getters/setters ===============================================

    public void resetConnectionItem() {
        mRemainRestartNumber = mRestartNumber;
    }

    public void decreaseRestart() {
        mRemainRestartNumber -= 1;
    }

    public void increaseRestart() {
        mRemainRestartNumber += 1;
    }

    /**
     * The test is strictly greater than zero, so a counter at 0 or below means no retries are
     * left.
     */
    public boolean isRestartable() {
        return mRemainRestartNumber > 0;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public void setConnectionType(final int connectionType) {
        mConnectionType = connectionType;
    }

    public int getRestartDelay() {
        return mRestartDelay;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getRestartNumber() {
        return mRestartNumber;
    }

    public int getManagerRestartNumber() {
        return mManagerRestartNumber;
    }

    public int getManagerRestartDelay() {
        return mManagerRestartDelay;
    }

    public int getManagerConnectionTimeout() {
        return mManagerConnectionTimeout;
    }

    /**
     * The manager timeout is the only configured value with a setter; ConnectionDevice sets it to
     * 0 for manual type 0 and later restores it.
     */
    public void setManagerConnectionTimeout(int managerConnectionTimeout) {
        mManagerConnectionTimeout = managerConnectionTimeout;
    }
}
