package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.MissingPrecondition
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike

/**
 * Entry point for finding, connecting to and releasing a bike over BLE; events arrive through
 * registered listeners rather than return values, so callers must register before connecting to
 * see the first state changes.
 */
interface BikeConnectionManager {

    /**
     * Callback which is invoked with the list of found connectable bikes.
     * @param scannedConnectableBikes A list of [ConnectableMeltavelBike]s seen during the scan
     */
    @Suppress("unused")
    var scannedConnectableBikes: ((scannedConnectableBikes: List<ConnectableMeltavelBike>) -> Unit)?

    /**
     * Returns a list of [MissingPrecondition] which means you can't use BleGatt services until
     * these precondition's are met. Method will also be used internally for checking Ble
     * preconditions.
     * @param reducedChecks if false it will return all field of [MissingPrecondition] otherwise
     * only needs check's, see [ConnectionEvent.BlePreconditionNotMet].
     */
    @Suppress("unused")
    fun checkBlePreconditions(reducedChecks: Boolean = false): List<MissingPrecondition>

    /**
     * Registers a [ConnectionEvent] listener to determine the current state and events of a bluetooth connection.
     * @param eventListener a listener which provides information about the current state and actions of a bluetooth connection
     */
    @Suppress("unused")
    fun registerConnectionEventListener(eventListener: (ConnectionEvent) -> Unit)

    /**
     * Unregisters a listener that previously was registered with [registerConnectionEventListener].
     * @param eventListener listener that was previously registered
     */
    @Suppress("unused")
    fun unregisterConnectionEventListener(eventListener: (ConnectionEvent) -> Unit)

    /**
     * Starts a BLE scan for supported bike connectable bikes.
     * @param deviceDisappearedTimeoutS the Timeout after which a device is considered invisible and removed from the scannedConnectableBikes list
     */
    @Suppress("unused")
    fun scanMeltavelBikes(deviceDisappearedTimeoutS: Int = 5)

    /**
     * Stops a BLE scan for supported bike connectable bikes.
     * It also clears the scannedConnectableBikes list, without any callback call.
     */
    @Suppress("unused")
    fun stopScan()

    /**
     * Connects to the given [ConnectableMeltavelBike]. Any bluetooth connectable information is received via
     * the listener registered via [registerConnectionEventListener] as well as bike information via
     * the listener registered via [BikeInformationManager.registerBikeListener].
     * @param connectableBike [ConnectableMeltavelBike] to connect to
     */
    @Suppress("unused")
    fun connect(connectableBike: ConnectableMeltavelBike)

    /**
     * Closes the active bluetooth connection and clears bond data.
     * This method also resets the SDK to release internal scan and connection components like
     * [android.bluetooth.le.BluetoothLeScanner] and [android.bluetooth.BluetoothGatt]. Additionally, all
     * listeners of ALl SDK interfaces (e.g. [BikeInformationManager], [BikeErrorManager] etc.) will be
     * cleared.
     * This method resets internal component, preserving only instances of [Config] and [Injector].
     * After calling disconnect, you will need to re-register listeners for live data, errors,
     * upload states, connection events, and any other callbacks.
     * Ensure to re-establish these listeners to continue receiving updates after a disconnection.
     */
    @Suppress("unused")
    fun disconnect()
}
