/*
 * Listens to bond-state broadcasts for one address and turns them into callback results plus a
 * deferred that awaitReady suspends on. Delivery runs from register until unregister, and
 * unregister without a prior register does nothing.
 */
package app.ble.gatt.receiver

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.ble.api.Bonding.BondStatus
import ble.core.BondCanceledException
import kotlinx.coroutines.CompletableDeferred

/**
 * Follows the bond state of the device [address]: BONDED and BONDING arrive as success, a bond
 * that falls back to none as a [BondCanceledException].
 */
class BondStateReceiver(
    private val address: String,
    private val callback: (Result<BondStatus>) -> Unit
) : BroadcastReceiver() {

    private var context: Context? = null
    /**
     * Set when bonding starts and completed when it ends, but not cleared afterwards, so after one
     * bond awaitReady returns at once.
     */
    private var bonding: CompletableDeferred<Unit>? = null

    override fun onReceive(context: Context, intent: Intent) {
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        // Broadcasts for other devices, or with no device, are ignored.
        if (device?.address != address) return
        // Other states, including the ERROR default for a missing extra, are ignored.
        when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
            BluetoothDevice.BOND_BONDING -> {
                bonding = CompletableDeferred()
                callback(Result.success(BondStatus.BONDING))
            }
            BluetoothDevice.BOND_BONDED -> {
                bonding?.complete(Unit)
                callback(Result.success(BondStatus.BONDED))
            }
            BluetoothDevice.BOND_NONE -> {
                // A fall back to none also ends the wait, and awaitReady then returns normally,
                // not with the cancellation.
                bonding?.complete(Unit)
                callback(Result.failure(BondCanceledException()))
            }
        }
    }

    fun register(context: Context) {
        this.context = context
        context.registerReceiver(this, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
    }

    fun unregister() {
        context?.unregisterReceiver(this)
        context = null
    }

    /** Returns once a bonding that is under way has ended; at once when none is. */
    suspend fun awaitReady() {
        bonding?.await()
    }
}
