/*
 * Base BLE manager that sends every message given to log into BLELogger, tagged with the device
 * address, and keeps timestamps for measuring connection phases. Subclasses call
 * testStartConnection or testStartDisconnection first to set the reference times, then call the
 * phase methods as the state changes. Each phase method logs the milliseconds since the previous
 * mark, and the shared gap timestamp links consecutive calls.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;

import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.LegacyBleManager;

/**
 * LoggableBleDevice extends bluetooth ble manager class LoggableBleDevice<T extends BleManagerCallbacks>
 * overrides log function for saving logs into own logger
 */
public abstract class LoggableBleDevice<T extends BleManagerCallbacks> extends LegacyBleManager<T> {

    //TEST CONNECTION FIELDS
    private long mTestConnectionStartTimestamp;
    /**
     * Time of the last phase mark. The start methods, testConnecting and testDisconnecting set it,
     * and each "Time between" figure is measured from it.
     */
    private long mTestConnectionGapTimestamp;
    /**
     * Counts failed attempts since the last testStartConnection; testStartDisconnection leaves it
     * unchanged.
     */
    private int mTestConnectionFailedCounter;
    /**
     * Zero means no auto-connection timing is pending; testConnected reports against it only when
     * it is positive.
     */
    private long mTestAutoConnectionStartTime;

    public LoggableBleDevice(@NonNull Context context) {
        super(context);
    }

    /**
     * Override default log function with lib logger
     * @param priority The logging priority.
     * @param message  The message you would like to log.
     */
    @Override
    public void log(int priority, @NonNull String message) {
        // Prefixes the device address, or "device null" before a device is set, and collapses "
        // (0x) " to one space, so "status (0x) ok" becomes "status ok".
        BLELogger.BLEEvents.logBLE("(" + (getBluetoothDevice() != null ? getBluetoothDevice().getAddress() : "device null") + ") " + message.replace(" (0x) ", " "));
    }

    public void setAutoConnectionStartTime(long startTime) {
        mTestAutoConnectionStartTime = startTime;
    }

    //Testing connection time and reason for failed connection attempt
    //START-------->
    protected void testStartConnection() {
        log(Log.INFO,"TEST - START CONNECTION");
        mTestConnectionStartTimestamp = System.currentTimeMillis();
        // Both marks start equal, so the first phase gap is measured from the start call itself.
        mTestConnectionGapTimestamp = mTestConnectionStartTimestamp;
        mTestConnectionFailedCounter = 0;
    }

    protected void testStartDisconnection() {
        log(Log.INFO,"TEST - START DISCONNECTION");
        mTestConnectionStartTimestamp = System.currentTimeMillis();
        mTestConnectionGapTimestamp = mTestConnectionStartTimestamp;
    }

    protected void testDisconnected() {
        long millis = System.currentTimeMillis();
        log(Log.INFO,"TEST - Time between DISCONNECTING -> DISCONNECTED: " + (millis - mTestConnectionGapTimestamp));
        log(Log.INFO,"TEST - Disconnection time: " + (millis - mTestConnectionStartTimestamp));
    }

    protected void testConnected() {
        long millis = System.currentTimeMillis();
        log(Log.INFO,"TEST - Time between CONNECTING -> CONNECTED: " + (millis - mTestConnectionGapTimestamp));
        log(Log.INFO,"TEST - Connection time: " + (millis - mTestConnectionStartTimestamp) + " | with connection failed number: " + mTestConnectionFailedCounter);
        // The value is reported once and then cleared to zero, so later reconnections do not reuse
        // it.
        if (mTestAutoConnectionStartTime > 0) {
            log(Log.INFO,"TEST - Autoconnection connection time: " + (millis - mTestAutoConnectionStartTime));
            mTestAutoConnectionStartTime = 0;
        }
    }

    protected void testConnecting() {
        long millis = System.currentTimeMillis();
        log(Log.INFO,"TEST - Time between DISCONNECTED -> CONNECTING: " + (millis - mTestConnectionGapTimestamp));
        // Example: a start at 1000 ms and connecting at 1200 logs 200 and moves the mark to 1200;
        // connected at 1500 then logs a gap of 300 and a connection time of 500.
        mTestConnectionGapTimestamp = millis;
    }

    protected void testDisconnecting() {
        long millis = System.currentTimeMillis();
        log(Log.INFO,"TEST - Time between CONNECTED -> DISCONNECTING: " + (millis - mTestConnectionGapTimestamp));
        mTestConnectionGapTimestamp = millis;
    }

    protected void testFailedConnection(int reason) {
        mTestConnectionFailedCounter++;
        String result = "";
        // Codes outside these seven leave result empty, so the log line ends after "FAILED: ".
        switch (reason) {
            case -100: result = "REASON_BLUETOOTH_DISABLED"; break;
            case -2: result = "REASON_DEVICE_NOT_SUPPORTED"; break;
            case -3: result = "REASON_NULL_ATTRIBUTE"; break;
            case -4: result = "REASON_REQUEST_FAILED"; break;
            case -5: result = "REASON_TIMEOUT"; break;
            case -6: result = "REASON_VALIDATION"; break;
            case -1: result = "REASON_DEVICE_DISCONNECTED"; break;
        }
        log(Log.INFO,"TEST - Connection FAILED: " + result);
    }
    //END-------->
}
