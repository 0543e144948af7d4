/*
 * Scans for bikes advertising a given service UUID, keeps the scan results in a map keyed by
 * device identifier, and hands a fresh list of them to the scan listener after every change.
 * Connecting first bonds the device when the bike advertises pairing mode, then registers a
 * bond-state receiver and a connection-state listener and starts connection retries. Disconnecting
 * tears down the provider's session, and resetConnection is the shared path that cancels that
 * session's scope, runs the disconnect callback stored by connect, clears the session and notifies
 * listeners. Events reach listeners through notifyListeners, which defaults to the main
 * dispatcher.
 */
package app.bike.connection

import app.ble.api.BleDevice
import app.ble.gatt.receiver.BondStateReceiver
import app.bike.connection.model.BatteryInfo
import app.bike.connection.model.BikeConnection
import app.bike.connection.model.BikeData
import app.bike.connection.model.ConnectableBikeImpl
import app.bike.connection.model.DriveUnitInfo
import app.bike.connection.model.HmiInfo
import app.ebike.bmp.BleConnection
import ble.factory.BleManagerFactory
import ble.core.BleException
import ble.core.BleManager
import ble.core.BluetoothEvent
import ble.core.BluetoothEventResult
import ble.core.BondCanceledException
import ble.core.BluetoothOffState
import ble.core.DeviceAlreadyDisconnectedException
import ble.core.FineLocationPermissionMissing
import ble.core.LocationServicesDisabledEvent
import ble.core.RetryConfig
import ble.core.ScanActiveTooLong
import ble.core.ScanCalledTooFrequently
import ble.core.ScanEntersOpportunisticMode
import ble.core.ScannedDevice
import ble.core.UnknownBleEvent
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.MissingPrecondition
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import java.util.Collections

/**
 * Each of the three dependencies has a default, and the internal constructor lets code in this
 * module substitute any of them.
 */
class BikeConnectionManagerImpl internal constructor(
    private val bleManager: BleManager = BleManagerFactory.create(),
    internal val dispatchers: CoroutineDispatchers = DefaultDispatchers(),
    internal val provider: BikeProvider = MeltavelSdkClient
) : BikeConnectionManager {

    /**
     * Keyed by identifier, so an update for a known device replaces its entry instead of adding a
     * second one; the default map keeps insertion order, so a replaced bike keeps its position in
     * the list sent to the listener.
     */
    private val connectableBikes = Collections.synchronizedMap(mutableMapOf<String, ConnectableMeltavelBike>())
    /**
     * Listeners are called in registration order; the same lambda can be added twice, and
     * unregistering removes only its first occurrence.
     */
    private val connectionEventListeners = mutableListOf<(ConnectionEvent) -> Unit>()
    private var scannedBikesListener: ((List<ConnectableMeltavelBike>) -> Unit)? = null
    /**
     * At most one receiver stays registered, because connect's success path unregisters the
     * previous one before creating and registering a new one.
     */
    internal var bondReceiver: BondStateReceiver? = null
    /**
     * Set by connect's success path; resetConnection runs it at most once and then clears it.
     */
    private var disconnectAction: (() -> Unit)? = null

    init {
        // Every Bluetooth event is logged at WARNING; only a status change to DISABLED tears the
        // connection down.
        bleManager.setBluetoothListener { bluetoothEvent: BluetoothEvent, bluetoothEventResult: BluetoothEventResult ->
            log(
                MeltavelSdkLog.LogLevel.WARNING,
                BikeConnectionManagerImpl::class.java.simpleName,
                "BluetoothEvent: $bluetoothEvent bluetoothEventResult: $bluetoothEventResult",
                logExternal = logExternalDefault
            )
            if (bluetoothEvent == BluetoothEvent.BLUETOOTH_STATUS_CHANGE && bluetoothEventResult == BluetoothEventResult.DISABLED) {
                // Listeners receive ConnectionFailed(BluetoothOff) followed by Disconnected(),
                // because resetConnection adds Disconnected whenever the given event is something
                // else.
                resetConnection(
                    "Bluetooth is disabled!",
                    ConnectionEvent.ConnectionFailed(ConnectionError.BluetoothOff)
                )
            }
        }
    }

    /**
     * Setting this to null stops list delivery, but the scan keeps running and keeps updating the
     * map.
     */
    override var scannedConnectableBikes: ((List<ConnectableMeltavelBike>) -> Unit)?
        get() = scannedBikesListener
        set(value) {
            scannedBikesListener = value
        }

    /**
     * A null name becomes an empty string; for example, flags 6 give 6 and 2 = 2, so
     * pairingEnabled is true, while flags 5 give 0, so it is false.
     */
    private fun toConnectableBike(event: ScannedDevice): ConnectableMeltavelBike {
        return ConnectableBikeImpl(
            name = (event.name ?: ""),
            identifier = event.identifier,
            rssi = event.rssi,
            // bit 1 of the advertised flags marks an enabled pairing mode
            pairingEnabled = (event.advertisement.flags and 2) > 0
        )
    }

    /**
     * Bonds explicitly only when the bike reports pairing mode; either way the connection is then
     * set up by connectionOnSuccess.
     */
    override fun connect(connectableBike: ConnectableMeltavelBike) {
        // A bike whose bikeId equals "Meltavel", ignoring case, is rejected before any bonding is
        // attempted.
        if (connectableBike.bikeId.equals("Meltavel", ignoreCase = true)) {
            notifyListeners(connectionEventListeners, ConnectionEvent.ConnectionFailed(ConnectionError.InvalidBike))
            return
        }
        // The returned handler serves as the bond handler here and as the BleDevice that the state
        // handlers act on through the registration.
        val bondHandler = bleManager.bondFor(connectableBike.identifier)
        val registration = BondReceiverRegistration(connectableBike, this, bondHandler)
        // A canceled bond gets its own error; any other throwable is wrapped in Unknown.
        val onFailure: (Throwable) -> Unit = { error ->
            notifyListeners(
                connectionEventListeners,
                ConnectionEvent.ConnectionFailed(
                    if (error is BondCanceledException) ConnectionError.BondCanceledException
                    else ConnectionError.Unknown(error)
                )
            )
        }
        // The state listener is added before retry is called, so it is in place for the connection
        // attempts that retry starts, up to 1000 of them.
        val connectionOnSuccess: () -> Unit = {
            bondReceiver?.unregister()
            bondReceiver = BondStateReceiver(
                connectableBike.identifier,
                BondStateHandler(registration)
            ).also {
                // Registration uses the provider's context, so the provider must have one before
                // connect reaches this point.
                it.register(provider.context)
            }

            val connectionStateHandler = ConnectionStateHandler(registration)
            bondHandler.addStateListener(connectionStateHandler)
            disconnectAction = DisconnectCallback(registration, connectionStateHandler)
            bondHandler.retry(retryConfig = RetryConfig(maxAttempts = 1000))
        }
        // If pairing mode is enabled, then start the bonding process
        if (connectableBike.pairingEnabled) {
            log(
                MeltavelSdkLog.LogLevel.INFO,
                BikeConnectionManagerImpl::class.java.simpleName,
                "Explicit Bluetooth Bonding: Invoking",
                logExternal = logExternalDefault
            )
            // BondResultHandler receives both the failure mapping and the success callback, so the
            // bonding outcome decides which of them runs.
            bondHandler.startBonding(BondResultHandler(this, onFailure, connectionOnSuccess))
        } else {
            log(
                MeltavelSdkLog.LogLevel.INFO,
                BikeConnectionManagerImpl::class.java.simpleName,
                "Explicit Bluetooth Bonding: Skipped as the HMI Paring Mode is not enabled",
                logExternal = logExternalDefault
            )
            // Without pairing mode there is no explicit bonding, and the bike goes straight to
            // receiver registration and connection retries.
            connectionOnSuccess()
        }
    }

    override fun disconnect() {
        val session = provider.session
        if (session != null) {
            // Teardown runs in the session's own scope on the IO dispatcher, so disconnect returns
            // before the result is known.
            session.scope.launch(dispatchers.io) {
                when (val result = session.teardown(this)) {
                    is Failure -> {
                        val error = result.failure
                        log(
                            MeltavelSdkLog.LogLevel.ERROR,
                            CoroutineScope::class.java.simpleName,
                            "Failed to disconnect",
                            error
                        )
                        // Only an already-disconnected device leads to a reset, with a null event,
                        // so listeners get a single Disconnected(); any other failure is only
                        // logged and the session is left in place.
                        if (error is DeviceAlreadyDisconnectedException) {
                            resetConnection("Device is already disconnected!", null)
                        }
                    }
                    is Success -> {
                        log(
                            MeltavelSdkLog.LogLevel.INFO,
                            CoroutineScope::class.java.simpleName,
                            "Successfully disconnected"
                        )
                    }
                }
            }
        } else {
            // With no session, listeners still get Disconnected(null), so a caller waiting for
            // that event is not left waiting.
            notifyListeners(connectionEventListeners, ConnectionEvent.Disconnected(null))
        }
    }

    /**
     * Each scan callback converts the device, updates the map by identifier and passes a new list
     * copy of all current bikes, so the listener never holds the live map.
     */
    override fun scanMeltavelBikes(deviceDisappearedTimeoutS: Int) {
        log(
            MeltavelSdkLog.LogLevel.VERBOSE,
            BikeConnectionManagerImpl::class.java.simpleName,
            "Starting to search for ConnectableMeltavelBikes"
        )
        // Only devices matching SCAN_UUID are reported, and the disappear timeout is passed
        // through unchanged.
        bleManager.scanForBikes(
            onAdd = { device: ScannedDevice ->
                val connectableBike = toConnectableBike(device)
                log(MeltavelSdkLog.LogLevel.INFO, BikeConnectionManagerImpl::class.java.simpleName, "A new ConnectableMeltavelBike appeared: $connectableBike")
                connectableBikes[connectableBike.identifier] = connectableBike
                scannedBikesListener?.invoke(connectableBikes.values.toMutableList())
            },
            onRemove = { device: ScannedDevice ->
                val connectableBike = toConnectableBike(device)
                log(MeltavelSdkLog.LogLevel.INFO, BikeConnectionManagerImpl::class.java.simpleName, "A ConnectableMeltavelBike disappeared: $connectableBike")
                connectableBikes.remove(connectableBike.identifier)
                scannedBikesListener?.invoke(connectableBikes.values.toMutableList())
            },
            onUpdate = { device: ScannedDevice ->
                val connectableBike = toConnectableBike(device)
                log(MeltavelSdkLog.LogLevel.INFO, BikeConnectionManagerImpl::class.java.simpleName, "A ConnectableMeltavelBike was updated: $connectableBike")
                connectableBikes[connectableBike.identifier] = connectableBike
                scannedBikesListener?.invoke(connectableBikes.values.toMutableList())
            },
            onError = { error ->
                notifyListeners(
                    connectionEventListeners,
                    when (error) {
                        // Each scan error maps to its own ConnectionFailed reason; UnknownBleEvent
                        // becomes Unknown with no cause attached.
                        BluetoothOffState -> ConnectionEvent.ConnectionFailed(ConnectionError.BluetoothOff)
                        LocationServicesDisabledEvent -> ConnectionEvent.ConnectionFailed(ConnectionError.GpsDisabled)
                        FineLocationPermissionMissing -> ConnectionEvent.ConnectionFailed(ConnectionError.FineLocationPermissionMissingError)
                        ScanCalledTooFrequently -> ConnectionEvent.ConnectionFailed(ConnectionError.ScanCalledTooFrequently)
                        ScanActiveTooLong -> ConnectionEvent.ConnectionFailed(ConnectionError.ScanActiveTooLong)
                        ScanEntersOpportunisticMode -> ConnectionEvent.ConnectionFailed(ConnectionError.ScanEntersOpportunisticMode)
                        UnknownBleEvent -> ConnectionEvent.ConnectionFailed(ConnectionError.Unknown())
                    }
                )
            },
            filters = listOf(GattConstants.SCAN_UUID),
            deviceDisappearedTimeoutS
        )
    }

    /**
     * Unmapped precondition errors are logged and dropped, so an input of BluetoothOffState and
     * ScanActiveTooLong yields only [BluetoothDisabled]; an empty result means none of the three
     * mapped preconditions is missing.
     */
    override fun checkBlePreconditions(includeLocation: Boolean): List<MissingPrecondition> {
        return bleManager.preconditionErrors(includeLocation).map {
            when (it) {
                is BluetoothOffState -> MissingPrecondition.BluetoothDisabled
                is FineLocationPermissionMissing -> MissingPrecondition.MissingFineLocationPermission
                is LocationServicesDisabledEvent -> MissingPrecondition.LocationServicesDisabled
                else -> {
                    log(
                        MeltavelSdkLog.LogLevel.WARNING,
                        BikeConnectionManagerImpl::class.java.simpleName,
                        "$it is not mapped - discarding it",
                        logExternal = logExternalDefault
                    )
                    null
                }
            }
        }.filterNotNull()
    }

    override fun registerConnectionEventListener(eventListener: (ConnectionEvent) -> Unit) {
        connectionEventListeners.add(eventListener)
    }

    override fun unregisterConnectionEventListener(eventListener: (ConnectionEvent) -> Unit) {
        connectionEventListeners.remove(eventListener)
    }

    override fun stopScan() = bleManager.stopScan()

    /**
     * Returns the live list, not a copy, so changes made through it affect which listeners are
     * notified.
     */
    internal fun getConnectionEventListeners() = connectionEventListeners

    /**
     * The bike being connected, with the manager and the device connection its handlers act on.
     */
    internal class BondReceiverRegistration(
        val bike: ConnectableMeltavelBike,
        val connectionManager: BikeConnectionManagerImpl,
        val bleDevice: BleDevice,
    )

    /**
     * Loads a messenger for the connection, then fetches static data once; a failed fetch is
     * logged and its throwable is returned unchanged as the Failure.
     */
    internal suspend fun buildConnectedBike(
        bike: ConnectableMeltavelBike,
        bleConnection: BleConnection,
        scope: CoroutineScope
    ): Either<Throwable, BikeConnection> {
        val bleBikeMessenger = provider.loadData(bleConnection, scope)
        return when (val result = bleBikeMessenger.fetchStaticData()) {
            is Failure -> {
                val throwable = result.failure
                log(
                    MeltavelSdkLog.LogLevel.ERROR,
                    BikeConnectionManagerImpl::class.java.simpleName,
                    "Failed to build the ConnectedMeltavelBike",
                    throwable,
                    logExternalDefault
                )
                Failure(throwable)
            }
            is Success -> {
                val staticData = result.success
                Success(
                    BikeConnection(
                        data = BikeData(
                            driveUnit = DriveUnitInfo.createDriveUnit(staticData.driveUnitData),
                            battery = staticData.batteryData.let {
                                // Remote firmware and serial fields are left null; the capacity in
                                // kWh is the full charge capacity times 0.001, so 500 becomes 0.5.
                                BatteryInfo(
                                    wh = it.fullChargeCapacity,
                                    firmwareVersion = it.firmwareVersion,
                                    remoteFirmwareVersion = null,
                                    serialNumber = it.serialNumber,
                                    remoteSerialNumber = null,
                                    stateOfHealth = it.stateOfHealth,
                                    loadCycles = it.loadCycles,
                                    availableCapacityInKWH = it.fullChargeCapacity * 0.001
                                )
                            },
                            hmi = staticData.hmiData.let {
                                // The remote HMI firmware and serial fields are likewise null.
                                HmiInfo(it.firmwareVersion, null, it.serialNumber, null)
                            },
                            bikeId = bike.bikeId
                        ),
                        messenger = bleBikeMessenger,
                        scope = scope,
                        teardown = {
                            bleConnection.disconnect()
                        }
                    )
                )
            }
        }
    }

    /**
     * The order is: cancel the session scope, run the stored disconnect callback, clear the
     * session, send the given event, then send Disconnected() unless that event was already a
     * Disconnected.
     */
    internal fun resetConnection(message: String, event: ConnectionEvent? = null) {
        try {
            // Errors from cancelling are caught and logged, so the rest of the reset still runs.
            provider.session?.scope?.cancel(message)
        } catch (error: Throwable) {
            log(
                MeltavelSdkLog.LogLevel.ERROR,
                BikeConnectionManagerImpl::class.java.simpleName,
                "Failed to cancel jobs for $message.",
                error,
                logExternalDefault
            )
        }

        // Cleared straight after running, so a second reset does not run the callback again.
        disconnectAction?.invoke()
        disconnectAction = null

        provider.session = null
        event?.let {
            notifyListeners(connectionEventListeners, it)
        }

        // A null event also passes this check, so resetConnection(msg, null) sends only
        // Disconnected().
        if (event !is ConnectionEvent.Disconnected) {
            notifyListeners(connectionEventListeners, ConnectionEvent.Disconnected())
        }
    }

    /**
     * A BleException caused by Bluetooth being off is reported as BluetoothOff; every other error
     * is wrapped in Unknown with the original throwable.
     */
    internal fun reportConnectionError(error: Throwable, bike: ConnectableMeltavelBike) {
        log(
            MeltavelSdkLog.LogLevel.ERROR,
            BikeConnectionManagerImpl::class.java.simpleName,
            "Error while establishing connection to ${bike.identifier}",
            error
        )
        notifyListeners(
            connectionEventListeners,
            if (error is BleException && error.reason is BluetoothOffState) {
                ConnectionEvent.ConnectionFailed(ConnectionError.BluetoothOff)
            } else {
                ConnectionEvent.ConnectionFailed(ConnectionError.Unknown(error))
            }
        )
    }

    /**
     * Dispatches on the main dispatcher unless the caller passes another one, and delegates the
     * delivery to CoroutineDispatchersUtil along with the provider.
     */
    internal fun notifyListeners(
        list: List<(ConnectionEvent) -> Unit>,
        event: ConnectionEvent,
        dispatcher: CoroutineDispatcher = dispatchers.main,
    ) = CoroutineDispatchersUtil.notifyListeners(list, provider, dispatcher, event)

    // Errors skip the level filter; logExternal = false suppresses the entry entirely
    private fun log(
        level: MeltavelSdkLog.LogLevel,
        tag: String,
        message: String,
        error: Throwable? = null,
        logExternal: Boolean = true
    ) {
        if (!logExternal) return
        // A non-error entry is dropped when the configured level ranks above it; for example, a
        // configured ordinaryValue of 3 drops an entry whose ordinaryValue is 2 and keeps one
        // whose value is 3.
        if (level != MeltavelSdkLog.LogLevel.ERROR &&
            MeltavelSdkLog.logLevel.ordinaryValue > level.ordinaryValue
        ) return
        // Nothing is written if no logger is set.
        MeltavelSdkLog.logger?.log(level, tag, message, error)
    }
}
