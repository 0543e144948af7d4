/*
 * Drives a bike connection from the connection-state updates of a BondReceiverRegistration. When
 * services are discovered, it launches work on the IO dispatcher that waits for any pending bond
 * receiver. It then builds the connected bike, stores it as the provider session and notifies
 * listeners. If the build fails, the error is reported instead. A disconnect resets the connection
 * with an event chosen by whether the user asked for it, a connection failure is reported, and
 * Connected is only logged.
 */
package app.bike.connection

import app.ble.api.ConnectionState
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * Internal Class
 * Handles connection state events
 */
internal class ConnectionStateHandler(
    private val outer: BikeConnectionManagerImpl.BondReceiverRegistration,
) : (ConnectionState) -> Unit {
    /**
     * with(outer) lets bike and connectionManager below resolve to the registration's members.
     */
    override fun invoke(connectionState: ConnectionState) {
        with(outer) {
            when (connectionState) {
                is ConnectionState.ServicesDiscovered -> {
                    "${connectionState.connection.identifier}: Connected & Services Discovered"
                        .also { message ->
                            val tag = BikeConnectionManagerImpl::class.java.simpleName
                            // Logging in this handler is gated only by logLevel, not by
                            // logExternalDefault.
                            if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
                            }
                        }
                    // A fresh CoroutineScope is created and not stored here, so this handler keeps
                    // no reference to the job. The launched coroutine's own scope is what gets
                    // passed to buildConnectedBike as scope.
                    CoroutineScope(connectionManager.dispatchers.io)
                        .launch(connectionManager.dispatchers.io) {
                            // Wait for a pending bond before building the connected bike
                            connectionManager.bondReceiver?.awaitReady()
                            // The build returns an Either: a Failure goes to reportConnectionError
                            // for this bike, a Success is installed below.
                            when (
                                val result = connectionManager.buildConnectedBike(
                                    bike = bike,
                                    bleConnection = connectionManager.provider.createBikeRepository(connectionState.connection),
                                    scope = this,
                                )
                            ) {
                                is Failure -> connectionManager.reportConnectionError(result.failure, bike)
                                is Success -> {
                                    val connectedBike = result.success
                                    // The session is stored before listeners are notified, so a
                                    // listener reacting to Connected can already read the new bike
                                    // from the provider.
                                    connectionManager.provider.session = connectedBike
                                    connectionManager.notifyListeners(
                                        connectionManager.getConnectionEventListeners(),
                                        ConnectionEvent.Connected(connectedBike)
                                    )
                                }
                            }
                        }
                }
                is ConnectionState.Connected -> {
                    val tag = BikeConnectionManagerImpl::class.java.simpleName
                    if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, "Connected", null)
                    }
                }
                is ConnectionState.Disconnected -> {
                    "${bike.identifier}: Disconnected ${connectionState.userRequested}"
                        .also { message ->
                            val tag = BikeConnectionManagerImpl::class.java.simpleName
                            if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
                            }
                        }
                    // Comparing with true treats a null userRequested like false. For example,
                    // userRequested = null gives ConnectionFailed(OutOfRange) with "Device is
                    // disconnected.", while true gives Disconnected(bike) with "Disconnected by
                    // user."
                    val (disconnectEvent, resetReason) = if (true == connectionState.userRequested) {
                        ConnectionEvent.Disconnected(bike) to "Disconnected by user."
                    } else {
                        ConnectionEvent.ConnectionFailed(ConnectionError.OutOfRange) to "Device is disconnected."
                    }
                    // Both disconnect cases pass through resetConnection and differ only in the
                    // message and event handed to it.
                    connectionManager.resetConnection(
                        message = resetReason,
                        event = disconnectEvent,
                    )
                }
                is ConnectionState.ConnectionFailure -> connectionManager.reportConnectionError(
                    connectionState.error, bike
                )
            }
        }
    }
}
