/*
 * Implements BikeConnector over the context's BluetoothManager.
 */
package app.ble.gatt

import android.bluetooth.BluetoothManager
import android.content.Context
import app.ble.api.BikeConnector
import ble.core.BleException
import ble.core.BluetoothOffState

/**
 * The Bluetooth service of [context] that GATT connections are opened through.
 */
class BleManager(override val context: Context) : BikeConnector {

    /**
     * The !! throws when the context has no Bluetooth service.
     */
    override fun bluetoothManager(): BluetoothManager =
        context.getSystemService(BluetoothManager::class.java)!!

    override fun ensureBluetoothEnabled(reportError: Boolean, onError: (Throwable) -> Unit): Boolean {
        // A missing adapter counts as off, and so does any state other than true.
        val disabled = bluetoothManager().adapter?.isEnabled != true
        if (disabled && reportError) {
            onError(BleException(BluetoothOffState))
        }
        return disabled
    }
}
