/*
 * Gives connection code the context and the BluetoothManager, plus a check to run before using the
 * adapter.
 */
package app.ble.api

import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * The Bluetooth side that connections are made through.
 */
interface BikeConnector {
    val context: Context

    fun bluetoothManager(): BluetoothManager

    /**
     * Returns true when Bluetooth is off; with [reportError] the error also goes to [onError].
     */
    fun ensureBluetoothEnabled(reportError: Boolean, onError: (Throwable) -> Unit): Boolean
}
