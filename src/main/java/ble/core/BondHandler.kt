/*
 * Adds bonding and counted connection retries to a BLE device, and forwards every other BleDevice
 * call to it.
 */
package ble.core

import app.ble.api.BleDevice
import app.ble.api.Bonding.BondStatus
import app.ble.api.ConnectionConfig
import app.ble.api.ConnectionError

/**
 * Bonds with and connects to one bike; a connection attempt that fails is made again, up to
 * [RetryConfig.maxAttempts] attempts in all.
 */
class BondHandler(private val connection: BleDevice) : BleDevice by connection {

    fun startBonding(callback: (Result<BondStatus>) -> Unit) = connection.bond(callback)

    /**
     * Example: maxAttempts 3 gives the first try and at most two more; 1 or less still gives a
     * single try.
     */
    fun retry(retryConfig: RetryConfig) = connect(retryConfig.maxAttempts)

    private fun connect(attempts: Int) {
        connection.connect(1, ConnectionConfig()) { result ->
            val error = result.exceptionOrNull()
            // Only a failed connect is tried again, not a lost link or a refused configuration.
            if (error is ConnectionError && error.cause == null && attempts > 1) {
                connect(attempts - 1)
            }
        }
    }
}
