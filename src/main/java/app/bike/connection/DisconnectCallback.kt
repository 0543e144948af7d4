package app.bike.connection

import app.ble.api.ConnectionState

/**
 * Internal Class
 * Drops the pending bond receiver and unregisters the connection state callback
 */
internal class DisconnectCallback(
    private val outer: BikeConnectionManagerImpl.BondReceiverRegistration,
    private val callback: (ConnectionState) -> Unit,
) : () -> Unit {
    /**
     * Clears the field before unregistering so no other path can unregister the same receiver
     * twice, then removes the connection callback from bleDevice.
     */
    override fun invoke() {
        with(outer) {
            connectionManager.bondReceiver?.let { initializedBondReceiver ->
                connectionManager.bondReceiver = null
                initializedBondReceiver.unregister()
            }
            bleDevice.removeStateListener(callback)
        }
    }
}
