/*
 * Reacts to bond-state updates for the bike held by a BondReceiverRegistration. Each update is
 * logged at INFO under the BleDevice tag, prefixed with the bike identifier. Any status other than
 * BONDED or BONDING resets the manager's connection. The handler keeps no state of its own: bike
 * and connectionManager are read from the registration on every call.
 */
package app.bike.connection

import app.ble.api.BleDevice
import app.ble.api.Bonding.BondStatus
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.logExternalDefault

/**
 * Internal Class
 * Handles bond state changes
 */
internal class BondStateHandler(
    private val outer: BikeConnectionManagerImpl.BondReceiverRegistration,
) : (Result<BondStatus>) -> Unit {
    /**
     * Maps each bond state to an INFO log; only a canceled bond (a failure) also tears the connection down, so BONDED
     * and BONDING leave the connection untouched.
     */
    override fun invoke(bondState: Result<BondStatus>) {
        // getOrNull turns a failed Result into null, which lands in the else branch. So an error
        // from the bond source is logged and handled the same way as a canceled bond.
        when (bondState.getOrNull()) {
            BondStatus.BONDED -> "${outer.bike.identifier}: Bond established"
                .also { message ->
                    val tag = BleDevice::class.java.simpleName
                    // These messages are emitted only when logExternalDefault is set and the
                    // configured logLevel ranks at or below INFO by ordinaryValue.
                    if (logExternalDefault &&
                        MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue
                    ) {
                        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
                    }
                }
            BondStatus.BONDING -> "${outer.bike.identifier}: Bonding"
                .also { message ->
                    val tag = BleDevice::class.java.simpleName
                    if (logExternalDefault &&
                        MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue
                    ) {
                        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
                    }
                }
            else -> {
                "${outer.bike.identifier}: Bond Canceled"
                    .also { message ->
                        val tag = BleDevice::class.java.simpleName
                        if (logExternalDefault &&
                            MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue
                        ) {
                            MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
                        }
                    }
                // The reset carries a ConnectionFailed event with BondCanceledException, so
                // listeners receive a failure rather than a plain disconnect.
                outer.connectionManager.resetConnection(
                    "Device was disconnected due to Bond failure.",
                    ConnectionEvent.ConnectionFailed(ConnectionError.BondCanceledException),
                )
            }
        }
    }
}
