/*
 * Manages one Android GATT client connection to the device at a fixed address and presents it as a
 * BleDevice. connect posts a ConnectTask that opens the link. The platform callbacks then drive an
 * optional MTU request and service discovery, and only after that report to the connect callback
 * and the state listeners. Reads, writes and descriptor writes are Command objects held in
 * commandQueue, whose head is the operation in flight: processQueue starts it no sooner than
 * minCommandInterval after the previous start, and each GATT result callback pops the head, posts
 * its completion and result tasks, and schedules the next. On disconnect, pending handler posts
 * are dropped, queued commands are failed and the GATT client is closed.
 */
package app.ble.gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.ble.api.BikeConnector
import app.ble.api.BleDevice
import app.ble.api.Bonding.BondStatus
import app.ble.api.CharacteristicNotFound
import app.ble.api.ConfigErrors
import app.ble.api.ConnectionConfig
import app.ble.api.ConnectionError
import app.ble.api.ConnectionState
import app.ble.api.DisconnectedException
import app.ble.api.MtuFailed
import app.ble.api.NotConnected
import app.ble.api.NotificationDisableFailed
import app.ble.api.NotificationEnableFailed
import app.ble.api.Notification
import app.ble.api.ReadFailedException
import app.ble.api.ServiceDiscoveryFailed
import app.ble.api.WriteFailedException
import app.ble.gatt.receiver.BondStateReceiver
import app.util.popHead
import app.util.toByteBuffer
import java.util.LinkedList
import java.util.UUID
import kotlin.math.max

internal class BleConnection(
    private val bleManager: BleManager,
    private val address: String,
    private val systemClock: SystemClock
) : BleDevice {

    /**
     * Set only when STATE_CONNECTED arrives and cleared on a later disconnect, so null means never
     * connected or already disconnected; disconnect, setNotification and writeCharacteristic use
     * it as their connected check.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Marks a disconnect requested through disconnect(), so the resulting Disconnected state can
     * report it; reset right after that state is sent.
     */
    private var isDisconnecting = false

    /**
     * Main-looper handler that serializes GATT callback work, command starts, timeouts and user
     * callbacks; removeCallbacksAndMessages(null) on disconnect clears only this handler's posts.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * The head is the command currently running: it stays in place while in flight and is removed
     * by the matching result callback, or by processQueue when start() fails.
     */
    internal val commandQueue = LinkedList<Command>()
    /**
     * Replaced by each connect call; later supplies discoveryDelay and minCommandInterval.
     */
    private var connectionConfig = ConnectionConfig()
    /**
     * Uptime in milliseconds of the last command start, used by processQueue to space starts by
     * minCommandInterval.
     */
    private var lastCommandTime = 0L

    /**
     * True only between our own MTU request being set up and the next onMtuChanged, so MTU
     * callbacks without that request are ignored.
     */
    private var mtuRequestPending = false

    /**
     * Duplicates aren't filtered, so adding the same callback twice delivers each notification
     * twice.
     */
    private val characteristicListeners = ArrayList<CharacteristicListener>()

    /**
     * Guarded by synchronizing on the list itself; callbacks are compared by identity.
     */
    private val stateListeners = ArrayList<(ConnectionState) -> Unit>()

    /**
     * Cached from a successful onServicesDiscovered; until then findCharacteristic returns null
     * for every UUID.
     */
    private var services: List<BluetoothGattService>? = null

    override fun getManager(): BikeConnector {
        return bleManager
    }
    override fun getIdentifier(): String {

        return address
    }
    /**
     * Throws synchronously when no connection is held; otherwise the flag and the platform
     * disconnect run on the handler, and the outcome arrives later as a Disconnected state with
     * isDisconnecting true.
     */
    @Throws(NotConnected::class)
    override fun disconnect() {
        gatt?.let { bluetoothGatt ->
            handler.post {
                isDisconnecting = true
                bluetoothGatt.disconnect()
            }
        } ?: throw NotConnected()
    }

    /**
     * When notifications arrive, this serviceUuid is compared with the changed characteristic's
     * UUID.
     */
    override fun addCharacteristicListener(
        serviceUuid: UUID,
        callback: (Notification) -> Unit
    ) {
        characteristicListeners.add(
            CharacteristicListener(serviceUuid, callback)
        )
    }

    /**
     * Reports BONDED at once when the device is already bonded; otherwise listens for bond-state
     * broadcasts through BondStateReceiver, which gets bondCallback, and starts bonding. A missing
     * adapter or device counts as NOT_BOND.
     */
    override fun bond(bondCallback: (Result<BondStatus>) -> Unit) {
        // Check the current bond state first.
        val adapter = bleManager.bluetoothManager().adapter
        val bondState = adapter?.getRemoteDevice(address)?.let { device ->
            when (device.bondState) {
                BluetoothDevice.BOND_BONDED -> {
                    BondStatus.BONDED
                }
                BluetoothDevice.BOND_BONDING -> {
                    BondStatus.BONDING
                }
                else -> {
                    BondStatus.NOT_BOND
                }
            }
        } ?: BondStatus.NOT_BOND

        if (bondState == BondStatus.BONDED) {
            bondCallback(Result.success(BondStatus.BONDED))
        } else {
            val bondFilter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            val bondStateReceiver = BondStateReceiver(address, bondCallback)
            // The receiver is registered before createBond so broadcasts from the new bonding
            // attempt aren't missed.
            bleManager.context.registerReceiver(bondStateReceiver, bondFilter)
            val device = bleManager.bluetoothManager().adapter?.getRemoteDevice(address)
            device?.createBond()
        }
    }

    /**
     * Validates synchronously and then posts ConnectTask; callback gets success only after
     * services are discovered, or a failure at any earlier step. Any retries value other than 1
     * throws IllegalArgumentException before anything else happens.
     */
    override fun connect(
        retries: Int,
        configuration: ConnectionConfig,
        callback: ((Result<BleDevice>) -> Unit)?
    ) {
        if (retries != 1) {
            throw IllegalArgumentException("Retries not supported by this implementation")
        }

        // Stored before the checks below, so it takes effect even when this call goes on to fail.
        connectionConfig = configuration

        // The returned flag is treated as "Bluetooth not enabled"; the lambda passed here reports
        // that error to both the callback and the state listeners.
        val bluetoothNotEnabled = bleManager.ensureBluetoothEnabled(true) { error ->
            callback?.invoke(Result.failure(ConnectionError(error)))
            notifyStateListeners(ConnectionState.ConnectionFailure(ConnectionError(error)))
        }

        if (bluetoothNotEnabled) {
            return
        }

        // 0 keeps the default MTU, anything else must be a valid ATT MTU (23..517)
        val mtu = configuration.mtu
        // Example: mtu 247 passes and is requested after connecting, while 20 or 600 fail with
        // InvalidConfig before any connection attempt.
        if (mtu != 0) {
            if (mtu > 517 || mtu < 23) {
                callback?.invoke(
                    Result.failure(
                        ConnectionError(ConfigErrors.InvalidConfig)
                    )
                )
                notifyStateListeners(
                    ConnectionState.ConnectionFailure(
                        ConnectionError(ConfigErrors.InvalidConfig)
                    )
                )
                return
            }
        }

        handler.post(ConnectTask(configuration, callback))
    }

    /**
     * Opens the GATT connection and supplies the callback object through which the connect
     * sequence, notifications, read and write results and the disconnect are all handled.
     */
    inner class ConnectTask(
        private val configuration: ConnectionConfig,
        private val callback: ((Result<BleDevice>) -> Unit)?
    ) : Runnable {

        @Suppress("NestedBlockDepth")
        override fun run() {
            // false asks connectGatt for a direct connection attempt rather than a background
            // auto-connect.
            val autoConnect = false
            val bluetoothManager = bleManager.bluetoothManager()
            // If the adapter or remote device is null, nothing is started and callback is never
            // invoked.
            bluetoothManager.adapter?.getRemoteDevice(address)?.connectGatt(
                bleManager.context,
                autoConnect,
                object : BluetoothGattCallback() {
                    override fun onCharacteristicChanged(
                        gatt: BluetoothGatt?,
                        characteristic: BluetoothGattCharacteristic?
                    ) {
                        // Arrives on a Bluetooth binder thread; the value is wrapped in a
                        // ByteReader here, and each matching listener is called on the handler.
                        characteristic?.let {
                            val byteBuffer = characteristic.value.toByteBuffer()
                            val charValue = CharacteristicValue(
                                characteristic.uuid,
                                characteristic.properties,
                                ByteReader(byteBuffer)
                            )

                            // Example: two listeners registered for the same UUID each receive the
                            // same CharacteristicValue in their own handler post.
                            val listeners =
                                characteristicListeners.filter { listener ->
                                    listener.serviceUuid == characteristic.uuid
                                }
                            listeners.forEach { listener ->
                                handler.post {
                                    listener.callback(charValue)
                                }
                            }
                        }
                    }

                    override fun onCharacteristicRead(
                        gatt: BluetoothGatt?,
                        characteristic: BluetoothGattCharacteristic?,
                        status: Int
                    ) {
                        // Read and write results both go through handleCharacteristicResult, run
                        // on the handler so the queue is changed there.
                        handler.post {
                            handleCharacteristicResult(
                                this@BleConnection,
                                characteristic,
                                status
                            )
                        }
                    }

                    override fun onCharacteristicWrite(
                        gatt: BluetoothGatt?,
                        characteristic: BluetoothGattCharacteristic?,
                        status: Int
                    ) {
                        handler.post {
                            handleCharacteristicResult(
                                this@BleConnection,
                                characteristic,
                                status
                            )
                        }
                    }

                    override fun onConnectionStateChange(
                        gatt: BluetoothGatt,
                        status: Int,
                        newState: Int
                    ) {

                        // With mtu 0, discovery starts after discoveryDelay; otherwise an MTU
                        // request goes out after mtuRequestDelay and discovery waits for
                        // onMtuChanged. Connected is reported now, but callback fires only after
                        // discovery.
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            if (configuration.mtu == 0) {
                                handler.postDelayed({
                                    gatt.discoverServices()
                                }, connectionConfig.discoveryDelay)
                            } else {
                                // request MTU if the connection is successful
                                mtuRequestPending = true

                                handler.postDelayed({
                                    gatt.requestMtu(configuration.mtu)
                                }, configuration.mtuRequestDelay)
                            }

                            notifyStateListeners(ConnectionState.Connected)
                            // Assigned after the platform reports the link up, which lets the
                            // disconnect branch below tell a failed attempt (still null) from a
                            // lost connection.
                            this@BleConnection.gatt = gatt
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            // Used for failed connections.
                            if (this@BleConnection.gatt == null) {
                                // No connection was ever established, so the attempt fails with a
                                // plain ConnectionError.
                                handler.post {
                                    callback?.invoke(
                                        Result.failure(
                                            ConnectionError()
                                        )
                                    )
                                }
                            } else {
                                // Disconnected after a successful connection
                                this@BleConnection.gatt = null
                                // A live link was lost; this is reported to the connect callback
                                // as DisconnectedException.
                                handler.post {
                                    callback?.invoke(
                                        Result.failure(
                                            DisconnectedException()
                                        )
                                    )
                                }
                            }

                            // Cleanup is posted after the callback post above, so that callback
                            // runs first; removeCallbacksAndMessages then drops pending command
                            // starts, timeouts and delayed MTU or discovery requests.
                            handler.post {
                                handler.removeCallbacksAndMessages(null)
                                // Copied and cleared before the failure callbacks run, so anything
                                // those callbacks enqueue isn't removed by the clear.
                                val pendingCommands = commandQueue.toList()
                                commandQueue.clear()
                                pendingCommands.forEach { pending ->
                                    failCommand(this@BleConnection, pending, "Disconnected")
                                }
                                // isDisconnecting tells listeners whether disconnect() asked for
                                // this.
                                notifyStateListeners(
                                    ConnectionState.Disconnected(
                                        isDisconnecting
                                    )
                                )

                                isDisconnecting = false
                                // Releases the client handed to this callback.
                                gatt.close()
                                this@BleConnection.gatt?.close()
                            }
                        }
                    }

                    override fun onDescriptorWrite(
                        gatt: BluetoothGatt?,
                        descriptor: BluetoothGattDescriptor?,
                        status: Int
                    ) {
                        // On success the head command must be a DescriptorWriteCommand; any other
                        // type throws IllegalStateException on the handler thread.
                        handler.post {
                            val command = commandQueue.popHead()
                            if (command != null) {

                                // CommandCompleteTask is posted before the result task, so it runs
                                // first, and the next command's start is scheduled after both.
                                handler.post(
                                    CommandCompleteTask(this@BleConnection, command)
                                )

                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    if (command !is Command.DescriptorWriteCommand) {
                                        throw IllegalStateException("Found an unexpected command: $command")
                                    }

                                    handler.post(DescriptorSuccessTask(command, descriptor))
                                } else {
                                    handler.post(
                                        DescriptorFailureTask(
                                            this@BleConnection,
                                            command,
                                            status
                                        )
                                    )
                                }

                                processQueue()
                            }
                        }
                    }

                    // On failure, the connect callback and listeners get MtuFailed, but this
                    // method doesn't disconnect and services aren't discovered.
                    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                        if (mtuRequestPending) {
                            mtuRequestPending = false
                            if (status == BluetoothGatt.GATT_SUCCESS) {

                                handler.postDelayed({
                                    gatt.discoverServices()
                                }, connectionConfig.discoveryDelay)
                            } else {
                                handler.post(
                                    Runnable {
                                        callback?.invoke(Result.failure(MtuFailed()))
                                    }
                                )
                                notifyStateListeners(
                                    ConnectionState.ConnectionFailure(
                                        MtuFailed()
                                    )
                                )
                            }
                        }
                    }

                    // Success caches services for findCharacteristic and completes connect;
                    // failure reports ServiceDiscoveryFailed and leaves the link open.
                    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            services = gatt.services
                            handler.post {
                                callback?.invoke(Result.success(this@BleConnection))
                            }
                            notifyStateListeners(ConnectionState.ServicesDiscovered(this@BleConnection))
                        } else {
                            handler.post {
                                callback?.invoke(Result.failure(ServiceDiscoveryFailed()))
                            }
                            notifyStateListeners(
                                ConnectionState.ConnectionFailure(
                                    ServiceDiscoveryFailed()
                                )
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Checks run in order: retries, characteristic lookup, descriptors, connection, local enable,
     * then configuration descriptor; each failure calls notifyCharacteristics synchronously on the
     * caller's thread, while a queued write reports later through the command.
     */
    override fun setNotification(
        serviceUUID: UUID,
        enable: Boolean,
        timeout: Long,
        retries: Int,
        notifyCharacteristics: (Result<UUID>) -> Unit
    ) {
        if (retries != 1) {
            throw IllegalArgumentException("Retries not supported by this implementation")
        }
        // Looked up by UUID in the cached services, so this fails with CharacteristicNotFound
        // until discovery has completed.
        val characteristic = findCharacteristic(serviceUUID)

        if (characteristic == null) {
            notifyCharacteristics(Result.failure(CharacteristicNotFound()))
            return
        }

        val notifyData =
            if (enable) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE

        val error =
            if (enable) NotificationEnableFailed()
            else NotificationDisableFailed()

        // Without descriptors the notification state can't be changed.
        if (characteristic.descriptors.isEmpty()) {
            notifyCharacteristics(Result.failure(error))
            return
        }

        // The return statements inside this let leave setNotification itself, since let is inline;
        // a null gatt reports NotConnected.
        gatt?.let { gatt ->

            // Start with locally enabling notifications
            val result = gatt.setCharacteristicNotification(characteristic, enable)
            // setCharacteristicNotification only enables local delivery of notifications; the peer
            // is told through the descriptor write queued below.
            if (!result) {
                notifyCharacteristics(Result.failure(error))
                return
            }

            // Client Characteristic Configuration descriptor (0x2902)
            val descriptor =
                characteristic.descriptors.firstOrNull {
                    (it.uuid.mostSignificantBits shr 32).toInt() ==
                        0x2902
                }

            // The lookup above compares the UUID's top 32 bits, which for a 16-bit UUID on the
            // Bluetooth base UUID equal the short value, e.g. 00002902-0000-1000-8000-00805f9b34fb
            // gives 0x00002902. Setting value stages the bytes on the descriptor object before the
            // command is built.
            if (descriptor != null) {
                descriptor.value = notifyData
                val command = Command.DescriptorWriteCommand(
                    gatt,
                    timeout,
                    CommandTimeout(this),
                    enable,
                    descriptor,
                    notifyCharacteristics
                )

                // The command isn't started here; it is handed to CommandStartTask on the handler.
                handler.post(
                    CommandStartTask(this, command)
                )
            } else {
                notifyCharacteristics(Result.failure(error))
            }
        } ?: notifyCharacteristics(Result.failure(NotConnected()))
    }

    override fun writeCharacteristic(
        serviceUUID: UUID,
        data: ByteArray,
        timeout: Long,
        retries: Int,
        writtenCharacteristics: (Result<Notification>) -> Unit
    ) {
        // Same rules as setNotification: retries must be 1, and failures found here are reported
        // synchronously; NotConnected takes precedence over CharacteristicNotFound.
        if (retries != 1) {
            throw IllegalArgumentException("Retries not supported by this implementation")
        }

        val characteristic = findCharacteristic(serviceUUID)
        // Read once into a local so the null check and the command use the same client even if a
        // callback changes the field.
        val gatt = this.gatt

        if (gatt != null) {
            if (characteristic != null) {
                val command = Command.WriteCommand(
                    gatt,
                    timeout,
                    CommandTimeout(this),
                    characteristic,
                    data,
                    writtenCharacteristics
                )

                handler.post(
                    CommandStartTask(this, command)
                )
            } else {
                writtenCharacteristics(Result.failure(CharacteristicNotFound()))
            }
        } else {
            writtenCharacteristics(Result.failure(NotConnected()))
        }
    }

    /**
     * Schedules the head command without removing it, and does nothing on an empty queue. Example:
     * minCommandInterval 50 ms and last start 20 ms ago give a 30 ms delay; 80 ms ago gives
     * max(-30, 0) = 0.
     */
    internal fun processQueue() {
        if (commandQueue.isNotEmpty()) {
            val command = commandQueue.peek()
            val timeDiff = systemClock.uptimeMillis() - lastCommandTime
            val interval = connectionConfig.minCommandInterval
            val delay = max(interval - timeDiff, 0L)

            handler.postDelayed({
                val commandSuccess = command.start()
                // Recorded whether or not start() succeeded, so a failed start also delays the
                // next one.
                lastCommandTime = systemClock.uptimeMillis()

                if (!commandSuccess) {
                    // start() returned false, so no GATT callback will arrive for this command. It
                    // is failed and dropped here, and the next queued command is then started.
                    failCommand(this, command, "Failure initiating operation")
                    commandQueue.pop()
                    processQueue()
                } else {
                    val commandTimeout = command.timeout
                    // -1 means no timeout is configured
                    if (commandTimeout != -1L) {
                        // The timeout is scheduled only after a successful start and is measured
                        // from that moment.
                        handler.postDelayed(command.timeoutAction, commandTimeout)
                    }
                }
            }, delay)
        }
    }

    /**
     * Searches services in discovery order and returns the first characteristic with this UUID, so
     * when several services hold it the earlier service wins; null before discovery.
     */
    private fun findCharacteristic(uuid: UUID): BluetoothGattCharacteristic? {

        val gattServices = services
        return gattServices
            ?.mapNotNull { service ->
                service.characteristics.firstOrNull { characteristic ->
                    characteristic.uuid == uuid
                }
            }
            ?.firstOrNull()
    }

    /**
     * Snapshots the listeners under the lock and delivers on the handler, so listeners added or
     * removed after this call don't change who gets this state.
     */
    private fun notifyStateListeners(state: ConnectionState) {
        val listeners = synchronized(stateListeners) {
            stateListeners.toList()
        }

        handler.post {
            listeners.forEach { callback ->
                callback(state)
            }
        }
    }

    /**
     * Removal is by identity, so a distinct lambda with the same behavior isn't removed.
     */
    override fun removeStateListener(callback: (ConnectionState) -> Unit) {
        synchronized(stateListeners) {
            stateListeners.removeAll { listener ->
                listener === callback
            }
        }
    }

    /**
     * Returns true when added and false when this exact instance was already registered.
     */
    override fun addStateListener(callback: (ConnectionState) -> Unit): Boolean {
        return synchronized(stateListeners) {
            val exists = stateListeners.any { listener ->
                listener === callback
            }
            if (!exists) {
                stateListeners.add(callback)
            }
            !exists
        }
    }

    companion object {
        /**
         * Pops the head command, posts CommandCompleteTask, then a success or failure task chosen
         * by status and command type, then schedules the next command. On success the
         * characteristic must be non-null, and a head that is neither read nor write throws
         * IllegalStateException.
         */
        private fun handleCharacteristicResult(
            connection: BleConnection,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            val command = connection.commandQueue.popHead()
            if (command != null) {
                connection.handler.post(
                    CommandCompleteTask(connection, command)
                )

                val task = if (status == BluetoothGatt.GATT_SUCCESS) {
                    val charValue = CharacteristicValue(
                        characteristic!!.uuid,
                        characteristic.properties,
                        ByteReader(characteristic.value.toByteBuffer())
                    )
                    when (command) {
                        is Command.WriteCommand ->
                            WriteSuccessTask(command, charValue)
                        is Command.ReadCommand ->
                            ReadSuccessTask(command, charValue)
                        else ->
                            throw IllegalStateException("Found an unexpected command: $command")
                    }
                } else {
                    CommandFailureTask(connection, command, status)
                }
                connection.handler.post(task)
                connection.processQueue()
            }
        }

        /**
         * Read and write failures carry errorMessage; descriptor commands get
         * NotificationEnableFailed or NotificationDisableFailed according to isEnable and don't
         * use the message.
         */
        internal fun failCommand(
            connection: BleConnection,
            command: Command,
            errorMessage: String
        ) {
            when (command) {
                is Command.ReadCommand ->
                    command.callback(Result.failure(ReadFailedException(errorMessage)))
                is Command.WriteCommand ->
                    command.callback(Result.failure(WriteFailedException(errorMessage)))
                is Command.DescriptorWriteCommand ->
                    if (command.isEnable) {
                        command.callback(
                            Result.failure(NotificationEnableFailed())
                        )
                    } else {
                        command.callback(
                            Result.failure(NotificationDisableFailed())
                        )
                    }
            }
        }

        /**
         * Any status not listed, GATT_SUCCESS included, gives "Unexpected error"; for example
         * GATT_WRITE_NOT_PERMITTED gives "Write not permitted".
         */
        @Suppress("CyclomaticComplexMethod")
        internal fun errorMessage(status: Int): String {
            return when (status) {
                BluetoothGatt.GATT_READ_NOT_PERMITTED -> "Read not permitted"
                BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "Write not permitted"
                BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "Insufficient authentication for operation"
                BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "Request not supported"
                BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "Insufficient encryption for operation"
                BluetoothGatt.GATT_INVALID_OFFSET -> "Read/write invalid offset"
                BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "Write exceeded maximum length of the attribute"
                BluetoothGatt.GATT_CONNECTION_CONGESTED -> "Remote device connection congested"
                BluetoothGatt.GATT_FAILURE -> "Operation failed with unspecified error"
                else -> "Unexpected error"
            }
        }
    }
}
