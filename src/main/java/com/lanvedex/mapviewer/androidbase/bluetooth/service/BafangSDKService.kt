/*
 * Runs an Android service that turns the app's local broadcasts into calls on a bound PlBleService
 * and turns that service's callbacks back into broadcasts and app state. onCreate registers a
 * receiver for command actions and binds PlBleService. Search, connect, assist level, lamp and
 * auto-off actions then become calls on the bound instance. Scan hits are filtered with
 * AppUtil.isBafangCan, deduplicated by address and rebroadcast. Connection status and data
 * callbacks go to BafangSDKManager, BleManager and GTMapViewer. A Handler repeats base-info
 * requests every 30 seconds until a serial of at least three characters has arrived.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.service

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BafangSDKScanner
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.ralrirex.lib.AppUtil
import com.ralrirex.lib.PlBleCallback
import com.ralrirex.lib.PlBleScanCallback
import com.ralrirex.lib.PlBleService
import com.ralrirex.lib.Util
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.UUID

/**
 * Acts as both the Service and the scan callback for PlBleService; startSearch registers this
 * instance, so scan hits come back through onDeviceFound.
 */
class BafangSDKService : Service(), PlBleScanCallback {
    /**
     * Set to true in onBind and not read anywhere else in this class.
     */
    protected var mBound = false
    /**
     * Registers the receiver on the application context's LocalBroadcastManager before binding, so
     * command broadcasts arrive from the start; until binding completes they act on the directly
     * constructed PlBleService instance.
     */
    override fun onCreate() {
        super.onCreate()
        val appInstance: ApplicationBase = ApplicationBase.getAppInstance()
        LocalBroadcastManager.getInstance(appInstance.getApplicationContext()).registerReceiver(
            mBafangSDKServiceBroadcastReceiver,
            getServiceBroadcastIntentFilter()
        )
        initServiceConnection()
    }

    /**
     * Undoes both steps of onCreate in reverse order; the cast relies on initServiceConnection
     * having set mServiceConnection during onCreate.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance().getApplicationContext()).unregisterReceiver(
            mBafangSDKServiceBroadcastReceiver
        )
        unbindService(mServiceConnection as ServiceConnection)
        super.onDestroy()
    }

    /**
     * Some of these actions, such as BROADCAST_SEARCH_EVENT and BROADCAST_SET_LAMP_STATE, are also
     * used as extra keys, and BROADCAST_CONNECTED is sent by this service itself. Broadcasts whose
     * action has no branch in the receiver's when are delivered and have no effect.
     */
    private fun getServiceBroadcastIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BROADCAST_CLEAR_COMUTERS)
        intentFilter.addAction(BROADCAST_CONNECT)
        intentFilter.addAction(BROADCAST_CONNECTED)
        intentFilter.addAction(BROADCAST_DISCONNECT)
        intentFilter.addAction(BROADCAST_SEARCH)
        intentFilter.addAction(BROADCAST_SEARCH_EVENT)
        intentFilter.addAction(BROADCAST_SET_LAMP)
        intentFilter.addAction(BROADCAST_SET_LAMP_STATE)
        intentFilter.addAction(BROADCAST_SET_AUTO_OFF)
        intentFilter.addAction(BROADCAST_SET_AUTO_OFF_STATE)
        intentFilter.addAction(BROADCAST_DESCEND_ASSIST_LEVEL)
        intentFilter.addAction(BROADCAST_ASCEND_ASSIST_LEVEL)
        intentFilter.addAction(BROADCAST_ENABLE_WALK_ASSIST)
        intentFilter.addAction(BROADCAST_SET_WALK_ASSIST)
        return intentFilter
    }

    /**
     * Devices already reported by onDeviceFound during this service instance, compared by MAC
     * address, so each address is broadcast once.
     */
    private val mBafangBluetoothDevices: MutableList<BluetoothDevice> = ArrayList<BluetoothDevice>()
    /**
     * Sends an intent that carries only the action, through the same LocalBroadcastManager that
     * the app's listeners use.
     */
    fun createBroadcast(type: String) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(type))
    }

    /**
     * Attaches the BluetoothDevice, which is Parcelable, under the key typeData, for example
     * BROADCAST_SEARCH_NEW_DEVICE_DATA for a scan hit.
     */
    fun createBroadcast(type: String, typeData: String, device: BluetoothDevice) {
        val intent: Intent = Intent(type)
        intent.putExtra(typeData, device)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Returns no binder, so binding clients get no interface; control goes only through the local
     * broadcasts handled by the receiver.
     */
    override fun onBind(intent: Intent): IBinder? {
        mBound = true
        return null
    }

    /**
     * Builds the receiver that maps each command action to calls on mBafangService or to local
     * state. Every call on mBafangService is a safe call, so a command that arrives after
     * onServiceDisconnected is dropped without notice.
     */
    @SuppressLint("MissingPermission")
    private fun initBafangSDKServiceReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                val action: String? = intent.getAction()
                if (action != null) {
                    when (action) {
                        // Raises assist by one step in PlBleService.PAS_NUM_CUR, using the shared
                        // index PlBleService.local_pas_level. Example: with six entries and index
                        // 4, 4 < 5, so the index becomes 5 and PAS_NUM_CUR[5] is sent with command
                        // 0x89. At index 5 nothing is sent.
                        BROADCAST_ASCEND_ASSIST_LEVEL -> {
                            if (PlBleService.PAS_NUM_CUR != null && PlBleService.local_pas_level < PlBleService.PAS_NUM_CUR.size - 1) {
                                val `value`: Int =
                                    PlBleService.PAS_NUM_CUR.get(++PlBleService.local_pas_level)
                                mBafangService?.process_can_cmd(0x89, `value`, null)
                            }
                        }

                        BROADCAST_SEARCH -> {
                            // A missing extra gives -1, which matches neither branch, so nothing
                            // happens.
                            val status: Int = intent.getIntExtra(BROADCAST_SEARCH_EVENT, -1)
                            if (status == 0) {
                                startSearch()
                            } else if (status == 1) {
                                stopSearch()
                            }
                        }

                        BROADCAST_DESCEND_ASSIST_LEVEL -> {
                            // Nothing is sent when there is no level table or while the index is
                            // still negative.
                            if (PlBleService.PAS_NUM_CUR == null || PlBleService.local_pas_level < 0) {
                                return
                            }
                            var `value` = 0
                            // Lowering never drops below a floor index: 1 while walk assist is
                            // disabled, 0 while it is enabled. At or below the floor the level
                            // index stays put and the floor value is sent; otherwise the index is
                            // decremented first and the new entry is sent.
                            value =
                                if (PlBleService.local_pas_level <= (if (!mWalkAssistEnabled) 1 else 0)
                                ) PlBleService.PAS_NUM_CUR.get(
                                    if (!mWalkAssistEnabled) 1 else 0
                                )
                                else PlBleService.PAS_NUM_CUR.get(
                                    --PlBleService.local_pas_level
                                )
                            // Example with walk assist disabled (floor 1): index 3 becomes 2 and
                            // PAS_NUM_CUR[2] is sent; index 1 stays 1 and PAS_NUM_CUR[1] is sent
                            // again. Index 0 also sends PAS_NUM_CUR[1] but stays 0. With walk
                            // assist enabled the floor is 0.
                            mBafangService?.process_can_cmd(0x89, `value`, null)
                        }

                        BROADCAST_CONNECT -> {
                            // Senders must include BROADCAST_CONNECT_MAC, because without it the
                            // non-null assertion throws inside onReceive. An empty MAC, or one for
                            // which the scanner has no device, is ignored.
                            val deviceMac: String = intent.getStringExtra(BROADCAST_CONNECT_MAC)!!
                            if (deviceMac != "") {
                                if (BafangSDKScanner.getSelectedBluetoothDevice(
                                        deviceMac
                                    ) != null
                                ) {
                                    // connectBafangDevice looks the device up again from the same
                                    // MAC when it calls connect.
                                    connectBafangDevice(deviceMac)
                                }
                            }
                        }

                        BROADCAST_DISCONNECT -> {
                            disconnectBafangDevice()
                        }

                        // Sends command 169 with value 0 and no extra payload.
                        BROADCAST_CLEAR_COMUTERS -> {
                            mBafangService?.process_can_cmd(
                                169,
                                0,
                                null
                            )
                        }

                        BROADCAST_SET_LAMP -> {
                            // The lamp value defaults to 0 when the extra is missing and is
                            // forwarded unchanged with command 163.
                            val `value`: Int = intent.getIntExtra(BROADCAST_SET_LAMP_STATE, 0)
                            mBafangService?.process_can_cmd(
                                163,
                                `value`,
                                null
                            )
                        }

                        BROADCAST_SET_AUTO_OFF -> {
                            // The value defaults to 1 when the extra is missing.
                            var `value`: Int = intent.getIntExtra(
                                BROADCAST_SET_AUTO_OFF_STATE,
                                1
                            )
                            // Only the value 10 is replaced, by 255, before sending; every other
                            // value goes out as received. Example: 10 sends 255, 5 sends 5.
                            if (`value` == 10) {
                                `value` = 255
                            }
                            mBafangService?.process_can_cmd(
                                173,
                                `value`,
                                null
                            )
                        }

                        BROADCAST_ENABLE_WALK_ASSIST -> {
                            // Only stores the flag, which is read on the next descend command to
                            // choose the floor index. A missing extra means enabled.
                            mWalkAssistEnabled = intent.getBooleanExtra(
                                BROADCAST_SET_WALK_ASSIST,
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the scan only when the bound service exists and BleManager reports Bluetooth on; the
     * scan callback stays registered.
     */
    private fun stopSearch() {
        if (mBafangService != null) {
            if (BleManager.getInstance().isBleEnabled()) {
                BLELogger.BLEEvents.logBLE("BafangSDKScanner - stopScanning")
                mBafangService!!.scanDevices(false)
            }
        }
    }

    /**
     * Registers this service as the scan callback before starting, so hits reach onDeviceFound. A
     * return of 0 from scanDevices(true) is logged as Success and any other value as Error; with
     * Bluetooth off nothing is started or logged.
     */
    private fun startSearch() {
        if (mBafangService != null) {
            if (BleManager.getInstance().isBleEnabled()) {
                mBafangService!!.registerBleScanCallback(this)
                BLELogger.BLEEvents.logBLE(
                    "BafangSDKScanner - startSearch: " + (if (mBafangService!!.scanDevices(true) == 0
                    ) "Success"
                    else "Error")
                )
            }
        }
    }

    /**
     * Called by PlBleService for each scan result. Devices that fail AppUtil.isBafangCan on the
     * device and its byte data are dropped. The rest are checked against mBafangBluetoothDevices
     * by address and, if new, announced with BROADCAST_SEARCH_NEW_DEVICE_FOUNDED carrying the
     * device.
     */
    public override fun onDeviceFound(bluetoothDevice: BluetoothDevice, data: ByteArray, rssi: Int) {
        if (AppUtil.isBafangCan(bluetoothDevice, data)) {
            var alreadyFound: Boolean = false
            // A linear search by address; the list only gains distinct addresses, so its length
            // equals the number of distinct accepted devices seen.
            for (device: BluetoothDevice in mBafangBluetoothDevices) {
                if (bluetoothDevice.getAddress() == device.getAddress()) {
                    alreadyFound = true
                    break
                }
            }
            if (!alreadyFound) {
                mBafangBluetoothDevices.add(bluetoothDevice)
                BLELogger.BLEEvents.logBLE(
                    "BafangSDKScanner - onDeviceFound: " + bluetoothDevice.getAddress() + ", name: " + bluetoothDevice.getName()
                )
                createBroadcast(BROADCAST_SEARCH_NEW_DEVICE_FOUNDED, BROADCAST_SEARCH_NEW_DEVICE_DATA,
                    bluetoothDevice)
            }
        }
    }

    /**
     * Starts as a directly constructed PlBleService instead of null, so the null checks pass
     * before binding. onServiceConnected replaces it with the bound instance, and
     * onServiceDisconnected sets it to null, after which every command is skipped.
     */
    private var mBafangService: PlBleService? = PlBleService()
    var mServiceConnection: ServiceConnection? = null
    /**
     * Creates the connection and binds PlBleService with BIND_AUTO_CREATE, which creates the
     * service if it is not running. Bind and loss of the binding are announced with
     * BROADCAST_SERVICE_BOUND and BROADCAST_SERVICE_UNBOUND.
     */
    private fun initServiceConnection() {
        mServiceConnection = object : ServiceConnection {
            public override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The cast expects the binder to be PlBleService's LocalBinder, the binder
                // returned for this bind intent.
                val binder: PlBleService.LocalBinder = service as PlBleService.LocalBinder
                mBafangService = binder.getService()
                createBroadcast(BROADCAST_SERVICE_BOUND)
            }

            public override fun onServiceDisconnected(name: ComponentName) {
                mBafangService = null
                createBroadcast(BROADCAST_SERVICE_UNBOUND)
            }
        }
        bindService(
            Intent(this, PlBleService::class.java),
            mServiceConnection as ServiceConnection, BIND_AUTO_CREATE
        )
    }

    /**
     * Built when the service object is constructed, so the same instance exists for registration
     * in onCreate and unregistration in onDestroy.
     */
    private val mBafangSDKServiceBroadcastReceiver: BroadcastReceiver = initBafangSDKServiceReceiver()
    /**
     * Reached directly or from BROADCAST_DISCONNECT. Removing the handler callback first stops
     * mCheckBaseInfoArrived from sending requests or re-posting itself after the link closes.
     */
    fun disconnectBafangDevice() {
        mHandler.removeCallbacks(mCheckBaseInfoArrived)
        mBafangService?.disconnect()
    }

    /**
     * Called from onDeviceStatusChanged on the connected status; listeners learn about the link
     * through BROADCAST_CONNECTED.
     */
    fun onDeviceConnected() {
        createBroadcast(BROADCAST_CONNECTED)
    }

    /**
     * MTU requested through PlBleService.connect.
     */
    private var BLE_MTU_SIZE: Int = 200
    /**
     * 30 000 ms. Serves both as the minimum gap between schedulings in onDataReceived and as the
     * repeat delay of mCheckBaseInfoArrived.
     */
    private var BASE_INFO_REQUEST_TIMEOUT: Long = 30 * 1000L
    /**
     * The characteristic UUID lists, rebuilt on every connect and passed to PlBleService.connect.
     */
    private var mChar_uuid_write: ArrayList<UUID?> = ArrayList<UUID?>()
    private var mChar_uuid_notify: ArrayList<UUID?> = ArrayList<UUID?>()
    private var mChar_uuid_read: ArrayList<UUID?> = ArrayList<UUID?>()
    /**
     * Picks the descend floor index: true gives 0, false gives 1.
     */
    private var mWalkAssistEnabled: Boolean = true
    /**
     * Registers a new PlBleCallback on the bound service, rebuilds the characteristic lists,
     * resets the base-info timer and starts the connection. When mBafangService is null, no
     * callback is registered and the safe-call connect does nothing, but the lists and timer are
     * still reset.
     */
    fun connectBafangDevice(mDeviceMac: String) {
        if (mBafangService != null) {
            mBafangService!!.registerBleCallback(object : PlBleCallback {
                public override fun onCharFound(
                    writeUuid: ArrayList<UUID>,
                    notifyUuid: ArrayList<UUID>,
                    readUuid: ArrayList<UUID>
                ) {
                }

                // Only logs the read, together with its status and the raw bytes.
                public override fun onCharRead(status: Int, value: ByteArray, uuid: UUID) {
                    BLELogger.BLEEvents.logBLE(
                        String.format(
                            Locale.US, "onCharRead UUID: %s, data: %s, value: %s",
                            uuid.toString(), status, Arrays.toString(value)
                        )
                    )
                }

                // Each value is trimmed if needed, logged, and forwarded to GTMapViewer. It then
                // drives the serial-number polling below.
                public override fun onDataReceived(cmd: Int, value: String) {
                    // Cut the battery model and serial number at the first NUL character
                    var `value`: String = value
                    if (`value`.length > 0 && (cmd == 286722 || cmd == 286723)) {
                        if (`value`.indexOf(0.toChar()) != -1) `value` =
                            `value`.substring(0, `value`.indexOf(0.toChar()))
                    }
                    // Logging happens after the trim, so the log shows the cut value.
                    logInfo(cmd, `value`)
                    GTMapViewer.getInstance()
                        .updateBafangSDKData(cmd, `value`)
                    // While the serial is shorter than three characters, schedules a base-info
                    // check 3 s ahead, at most once per 30 s. mLastBaseInfoCall is 0 after
                    // connect, so the first packet always schedules. Example: last scheduled at
                    // 100 000 ms, a packet at 120 000 gives 90 000 < 100 000 and is skipped; one
                    // at 130 000 gives 100 000 and reschedules.
                    if (GTMapViewer.getInstance().ebikeSerial.length < 3 && System.currentTimeMillis() - BASE_INFO_REQUEST_TIMEOUT >= mLastBaseInfoCall) {
                        mLastBaseInfoCall = System.currentTimeMillis()
                        // Removing first leaves at most one pending check, replacing any that is
                        // already queued.
                        mHandler.removeCallbacks(mCheckBaseInfoArrived)
                        mHandler.postDelayed(
                            mCheckBaseInfoArrived,
                            3 * 1000.toLong()
                        )
                    }
                    // When command 155651 arrives while the serial has at least three characters
                    // and the HMI version is no longer "--", polling is cancelled and
                    // BROADCAST_SERIAL_ARRIVED is sent. If either field is still missing, polling
                    // continues.
                    if (cmd == 155651 && GTMapViewer.getInstance().ebikeSerial.length > 2 && !GTMapViewer.getInstance().ebikeHMIVersion.equals(
                            "--"
                        )
                    ) {
                        mHandler.removeCallbacks(mCheckBaseInfoArrived)
                        createBroadcast(BROADCAST_SERIAL_ARRIVED)
                    }
                }

                // Only logs each write with its characteristic UUID.
                public override fun onDataSent(value: ByteArray, uuid: UUID) {
                    BLELogger.BLEEvents.logBLE(
                        String.format(
                            Locale.US, "onDataSent UUID: %s, value: %s",
                            uuid.toString(), Arrays.toString(value)
                        )
                    )
                }

                @SuppressLint("MissingPermission")
                public override fun onDeviceNameChanged(rename: Boolean) {
                }

                // Maps PlBleService status codes onto app state. Connected and ready have their
                // own branches, and reconnecting draws on a retry budget. Any other code is
                // treated as a disconnect.
                public override fun onDeviceStatusChanged(address: String, status: Int) {
                    if (status == Util.PL_BLE_STATUS_CONNECTED) {
                        BLELogger.BLEEvents.logBLE("Bafang SDK Connected")
                        onDeviceConnected()
                    } else if (status == Util.PL_BLE_STATUS_RECONNECTING) {
                        // The retry budget comes from BTSettingsBase for DeviceType.BafangSDK.
                        // Example: with a budget of 2, the first two reconnecting events (count 0
                        // and 1) mark the device connecting and raise the count. The third finds 2
                        // > 2 false and gives up.
                        if (BTSettingsBase.getInstance().getConnectionRetryNumberByDeviceType(
                                DeviceType.BafangSDK, 2, false
                            ) > mConnectionRetryCount
                        ) {
                            BLELogger.BLEEvents.logBLE("Bafang SDK Reconnecting...")
                            mConnectionRetryCount++
                            BafangSDKManager.onDeviceConnecting()
                            BafangSDKManager.stopEngineEBikeConnection()
                        } else {
                            // Gives up only if the manager still sees the device as connected or
                            // connecting. It disconnects the SDK link, blocks the calling thread
                            // for one second, and then disconnects each managed device of type
                            // BafangSDK through BleManager.
                            if (BafangSDKManager.isDeviceConnected() || BafangSDKManager.isDeviceConnecting()) {
                                BLELogger.BLEEvents.logBLE("Bafang SDK Reconnecting time out, device disconnected.")
                                if (mBafangService != null) {
                                    mBafangService?.disconnect()
                                }
                                Thread.sleep(1000)
                                // Null entries and entries without a BluetoothDevice are skipped.
                                for (managedEbike: ExtendedBluetoothDevice? in BleManager.getInstance()
                                    .getManagedEBikes()) {
                                    if (managedEbike != null && managedEbike.getDeviceType() == DeviceType.BafangSDK) {
                                        if (managedEbike.getDevice() != null) {
                                            BleManager.getInstance()
                                                .disconnectDevice(managedEbike.getDevice())
                                        }
                                    }
                                }
                            }
                        }
                    } else if (status != Util.PL_BLE_STATUS_READY) {
                        // After logging the status code, the manager is told the device is gone,
                        // and BafangSDKManager is removed as a state listener from BleManager.
                        BLELogger.BLEEvents.logBLE(
                            "Bafang SDK Disconnected, state: " + status
                        )
                        BafangSDKManager.onDeviceDisconnected()
                        BleManager.getInstance().removeDeviceModifiedStateListener(
                            BafangSDKManager
                        )
                    } else {
                        // On ready, the device name characteristic is read and
                        // PlBleService.pas_level_once is set. The retry count resets, so a later
                        // drop gets the full budget again, and GTMapViewer receives command 64
                        // with value "1".
                        BLELogger.BLEEvents.logBLE("Bafang SDK Connection status Ready")
                        mBafangService?.readChar(
                            PlBleService.UUID_DEV_SERVICE,
                            PlBleService.UUID_DEV_NAME
                        )
                        PlBleService.pas_level_once = true
                        mConnectionRetryCount = 0
                        GTMapViewer.getInstance()
                            .updateBafangSDKData(
                                64, "1"
                            )
                    }
                }

                // MTU change reports are ignored; the size requested is BLE_MTU_SIZE.
                public override fun onMtuChanged(mtu: Int) {
                }
            })
        }
        // Clearing before adding keeps repeated connects from piling up duplicate UUIDs.
        // UUID_CAN_CONTROL is placed in both the write and the notify list.
        mChar_uuid_write.clear()
        mChar_uuid_write.add(PlBleService.UUID_UART_WRITE)
        mChar_uuid_write.add(PlBleService.UUID_CAN_TRANSMIT_TX)
        mChar_uuid_write.add(PlBleService.UUID_CAN_FW)
        mChar_uuid_write.add(PlBleService.UUID_CAN_CONTROL)
        mChar_uuid_notify.clear()
        mChar_uuid_notify.add(PlBleService.UUID_UART_NOTIFY)
        mChar_uuid_notify.add(PlBleService.UUID_CAN_TRANSMIT_RX)
        mChar_uuid_notify.add(PlBleService.UUID_CAN_CONTROL)
        mChar_uuid_read.clear()
        mChar_uuid_read.add(PlBleService.UUID_DEV_NAME)
        mChar_uuid_read.add(PlBleService.UUID_DEV_FW_VERSION)
        // With the timer reset to 0, the first data packet on this connection schedules the
        // base-info check.
        mLastBaseInfoCall = 0
        // The device comes from BafangSDKScanner for this MAC; the BROADCAST_CONNECT branch
        // checked that it exists before calling.
        mBafangService?.connect(
            BafangSDKScanner.getSelectedBluetoothDevice(mDeviceMac),
            BLE_MTU_SIZE, mChar_uuid_write, mChar_uuid_read, mChar_uuid_notify
        )
    }

    /**
     * Handler() binds to the looper of the thread that constructs the service, and
     * mCheckBaseInfoArrived runs on that thread.
     */
    private val mHandler: Handler = Handler()
    /**
     * While the serial has fewer than three characters and BafangSDKManager reports a connection,
     * requests base info, battery info and CAN node info for nodes 2, 3, 4 and 1, then re-posts
     * itself after 30 s. It stops re-posting once either condition fails, or when it is removed by
     * disconnect or by the serial-arrived check.
     */
    var mCheckBaseInfoArrived: Runnable = object : Runnable {
        override fun run() {
            if (GTMapViewer.getInstance().ebikeSerial.length < 3 && BafangSDKManager.isDeviceConnected()) {
                // Request for serial number which is missing after a while.
                BLELogger.BLEEvents.logBLE("Bafang SDK: get Serial numbers")
                mBafangService?.get_base_info()
                mBafangService?.get_battery_info()
                mBafangService?.get_can_node_info(2)
                mBafangService?.get_can_node_info(3)
                mBafangService?.get_can_node_info(4)
                mBafangService?.get_can_node_info(1)
                mHandler.postDelayed(this, BASE_INFO_REQUEST_TIMEOUT)
            }
        }
    }
    /**
     * Reconnect attempts since the last ready status, compared against the BTSettingsBase budget.
     */
    private var mConnectionRetryCount = 0
    /**
     * Time in ms when a base-info check was last scheduled; 0 means none since the current
     * connect.
     */
    private var mLastBaseInfoCall = 0.toLong()

    companion object {
        // The action strings carry the meltavel.sdk prefix; senders and receivers must use exactly
        // these strings for the filter to match.
        const val BROADCAST_CLEAR_COMUTERS: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CLEAR_COMUTERS"
        const val BROADCAST_CONNECT: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT"
        const val BROADCAST_CONNECTED: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECTED"
        // Used only as the extra key for the target MAC in BROADCAST_CONNECT, not as an action.
        const val BROADCAST_CONNECT_MAC: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT_MAC"
        const val BROADCAST_DISCONNECT: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DISCONNECT"
        const val BROADCAST_SEARCH: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH"
        // Both an action in the filter and the int extra key for BROADCAST_SEARCH, where 0 starts
        // a scan and 1 stops it.
        const val BROADCAST_SEARCH_EVENT: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_EVENT"
        // Extra key under which the found BluetoothDevice is attached.
        const val BROADCAST_SEARCH_NEW_DEVICE_DATA: String =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_NEW_DEVICE_DATA"
        const val BROADCAST_SEARCH_NEW_DEVICE_FOUNDED: String =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_NEW_DEVICE_FOUNDED"
        const val BROADCAST_SET_LAMP: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP"
        // Int extra key for the lamp value; a missing extra reads as 0.
        const val BROADCAST_SET_LAMP_STATE: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP_STATE"
        const val BROADCAST_SET_AUTO_OFF: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF"
        // Int extra key for the auto-off value; a missing extra reads as 1.
        const val BROADCAST_SET_AUTO_OFF_STATE: String =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF_STATE"
        // Boolean extra key read by BROADCAST_ENABLE_WALK_ASSIST; a missing extra reads as true.
        const val BROADCAST_SET_WALK_ASSIST: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_WALK_ASSIST"
        const val BROADCAST_ENABLE_WALK_ASSIST: String =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ENABLE_WALK_ASSIST"
        // Sent when command 155651 arrives with the serial and HMI version already filled in
        // GTMapViewer.
        const val BROADCAST_SERIAL_ARRIVED: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERIAL_ARRIVED"
        const val BROADCAST_SERVICE_BOUND: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_BOUND"
        const val BROADCAST_SERVICE_UNBOUND: String = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_UNBOUND"
        const val BROADCAST_DESCEND_ASSIST_LEVEL: String =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DESCEND_ASSIST_LEVEL"
        const val BROADCAST_ASCEND_ASSIST_LEVEL: String =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ASCEND_ASSIST_LEVEL"
    }

    /**
     * Writes one log line per incoming command, with a label chosen by command id and the value as
     * text. %02x pads to at least two hex digits but prints wider ids in full, so 74 logs as 0x4a
     * and 155651 as 0x26003. Id 24576 is matched and logs nothing; ids without a branch are tagged
     * Unknown.
     */
    private fun logInfo(cmd: Int, value: String?) {
        when (cmd) {
            74 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, PASLevel: %s", cmd, value
                    )
                )
            }

            9 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ErrorCode: %s", cmd, value
                    )
                )
            }

            80 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BatteryCapacity mAh: %s", cmd, value
                    )
                )
            }

            66 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Voltage(V): %s", cmd, value
                    )
                )
            }

            // The doubled %% in the format prints a single percent sign after the value.
            67 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BatteryCapacity state: %s%%", cmd, value
                    )
                )
            }

            102 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Full capacity: %s mAh", cmd, value
                    )
                )
            }

            68 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Speed(km/h): %s", cmd, value
                    )
                )
            }

            65 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Current(A): %s", cmd, value
                    )
                )
            }

            64 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HeadLight: %s", cmd, value
                    )
                )
            }

            70 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ODO(km): %s", cmd, value
                    )
                )
            }

            71 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Trip(km): %s", cmd, value
                    )
                )
            }

            72 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Max speed: %s", cmd, value
                    )
                )
            }

            96 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSTemperature(C): %s", cmd, value
                    )
                )
            }

            98 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSCurrent(mA): %s", cmd, value
                    )
                )
            }

            97 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSVoltage(mV): %s", cmd, value
                    )
                )
            }

            101 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSRemainCapacity mAh: %s", cmd, value
                    )
                )
            }

            100 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSAbsPercent: %s%%", cmd, value
                    )
                )
            }

            99 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Relative capacity: %s%%", cmd, value
                    )
                )
            }

            106 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSNowCapacity %%: %s", cmd, value
                    )
                )
            }

            103 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSCycleCount: %s", cmd, value
                    )
                )
            }

            104 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSCurChaInterval(min): %s", cmd, value
                    )
                )
            }

            105 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSMaxChaInterval(min): %s", cmd, value
                    )
                )
            }

            114 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller PASNum: %s", cmd, value
                    )
                )
            }

            112 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Cal(Kcal): %s", cmd, value
                    )
                )
            }

            113 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, RemainDistance(km): %s", cmd, value
                    )
                )
            }

            75 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Cadence: %s rpm", cmd, value
                    )
                )
            }

            230 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Man power: %s W", cmd, value
                    )
                )
            }

            232 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller Temp(℃): %s", cmd, value
                    )
                )
            }

            233 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Motor Temp(℃): %s", cmd, value
                    )
                )
            }

            234 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller PASLevel: %s", cmd, value
                    )
                )
            }

            210 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Torque: %s", cmd, value
                    )
                )
            }

            235 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller trip: %s km", cmd, value
                    )
                )
            }

            135 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ResSpeedLimit(km/h): %s", cmd, value
                    )
                )
            }

            139 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ResWheelDiameter(inch): %s", cmd, value
                    )
                )
            }

            231 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, SOH: %s%%", cmd, value
                    )
                )
            }

            168 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Light level: %s", cmd, value
                    )
                )
            }

            // The same id is sent outward by the BROADCAST_SET_AUTO_OFF branch of the receiver.
            173 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Auto Off minute: %s", cmd, value
                    )
                )
            }

            240 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Max speed: %s", cmd, value
                    )
                )
            }

            241 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Average Speed(km/h): %s", cmd, value
                    )
                )
            }

            243 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Auto Off minute: %s", cmd, value
                    )
                )
            }

            171 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Light Sensation: %s", cmd, value
                    )
                )
            }

            245 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMS Design Maximum Battery Capacity: %s mAh", cmd, value
                    )
                )
            }

            // Values for this id and 286722 arrive here already cut at the first NUL by
            // onDataReceived.
            286723 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery serial number: %s", cmd, value
                    )
                )
            }

            286722 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery model: %s", cmd, value
                    )
                )
            }

            286721 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery software version: %s", cmd, value
                    )
                )
            }

            286720 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery hardware version: %s", cmd, value
                    )
                )
            }

            221184 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HMI hardware version: %s", cmd, value
                    )
                )
            }

            221185 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HMI software version: %s", cmd, value
                    )
                )
            }

            221187 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HMI serial number: %s", cmd, value
                    )
                )
            }

            213 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, PIN status: %s", cmd, value
                    )
                )
            }

            214 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, set PIN: %s", cmd, value
                    )
                )
            }

            215 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BackLight num: %s", cmd, value
                    )
                )
            }

            216 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Light Sensation num: %s", cmd, value
                    )
                )
            }

            217 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery cell num: %s", cmd, value
                    )
                )
            }

            175 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Enable ECO mode: %s", cmd, value
                    )
                )
            }

            174 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Enable Sport mode: %s", cmd, value
                    )
                )
            }

            236 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, EBoxControllerPASNum: %s", cmd, value
                    )
                )
            }

            237 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, EBoxBLECanType: %s", cmd, value
                    )
                )
            }

            239 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Trip(km): %s", cmd, value
                    )
                )
            }

            238 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE ODO(km): %s", cmd, value
                    )
                )
            }

            90115 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Sensor serial number: %s", cmd, value
                    )
                )
            }

            // Matched so that it does not fall into the Unknown branch; nothing is logged for this
            // id.
            24576 -> {}
            90113 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Sensor Software version: %s", cmd, value
                    )
                )
            }

            90112 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Sensor Hardware version: %s", cmd, value
                    )
                )
            }

            155649 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller software version: %s", cmd, value
                    )
                )
            }

            155648 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller hardware version: %s", cmd, value
                    )
                )
            }

            // The same id also ends base-info polling in onDataReceived once the serial and HMI
            // version are present.
            155651 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller serial number: %s", cmd, value
                    )
                )
            }

            else -> BLELogger.BLEEvents.logBLE(
                String.format(
                    Locale.US,
                    "Command: 0x%02x (Unknown), value: %s", cmd, value
                )
            )
        }
    }
}
