/*
 * States sent to state listeners; only ServicesDiscovered carries the device.
 */
package app.ble.api

sealed class ConnectionState {
    object Connected : ConnectionState()
    class ServicesDiscovered(val connection: BleDevice) : ConnectionState()
    class Disconnected(val userRequested: Boolean?) : ConnectionState()
    class ConnectionFailure(val error: Throwable) : ConnectionState()
}
