/*
 * Connects the app's Bluetooth layer to an external e-bike SDK through a single shared object.
 * When the app reports a device connecting, it registers SDK listeners and starts a connection.
 * The SDK's Connected event becomes a local STATE_CONNECTED broadcast, and a later BleManager
 * modified-state callback for the same MAC starts the engine and pushes bike, drive unit and
 * battery data into GTMapViewer and LEVManager. Live readings go to GTMapViewer as they arrive,
 * and failed connections are retried up to a configured limit. The MAC, the lateinit device and
 * bike, the connection state and the retry counter are shared by all callbacks, so the lateinit
 * fields must be set before any path reads them.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.meltavel.ebike.sdk.api.MeltavelSdk
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceModifiedStateListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalSDKDeviceListener
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase

/**
 * Singleton that receives callbacks from LEVManager (once subscribeNotify has run) and from
 * BleManager (once onDeviceConnecting has added it as a listener).
 */
object MeltavelSDKManager:ExternalSDKDeviceListener, DeviceModifiedStateListener {

    /**
     * Set only by the SDK Connected event and read in the modified-state callback; reading it
     * before the first Connected event throws UninitializedPropertyAccessException.
     */
    private lateinit var mMeltavelBike: ConnectedMeltavelBike
    /**
     * An empty value means no SDK session is active. It is set in onDeviceConnecting, cleared in
     * onDeviceDisconnecting, and used by the retry path to look the bike up again.
     */
    private var mMeltavelBikeMac = ""
    /**
     * Holds one of the BluetoothProfile STATE_* constants; isDeviceConnected is true only for
     * STATE_CONNECTED.
     */
    private var mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTED
    /**
     * Counts reconnect attempts after ConnectionFailed. It is reset to 0 on Connected and when
     * retries run out.
     */
    private var mConnectionRetryCount = 0
    /**
     * Starts at object creation, so the first live-data log line appears only once more than a
     * second has passed since then.
     */
    private var mLastDebugWrite: Long = System.currentTimeMillis()

    /**
     * Put into every broadcast by createBroadcast, so any broadcast sent before onDeviceConnecting
     * or onDeviceDisconnecting sets it throws.
     */
    private lateinit var mBleDevice: BluetoothDevice

   /**
    * Takes the scanner's SDK instance on first access, so scanning and connecting share one SDK;
    * the managers below are read from it lazily in turn.
    */
   internal val  mMeltavelSdk: MeltavelSdk by lazy { MeltavelSDKScanner.mMeltavelSdk }

    internal val  mConnectionManager by lazy { mMeltavelSdk.connectionManager }
    private val mBikeErrorManager by lazy { mMeltavelSdk.bikeErrorManager }
    private val mBikeInformationManager by lazy { mMeltavelSdk.bikeInformationManager }
    /**
     * Filled by the bike listener with the latest bike snapshot, separate from mMeltavelBike;
     * getThrustFactors reads only this field.
     */
    private lateinit var mConnectedBike: ConnectedMeltavelBike

    private val onBikeEvent: (ConnectedMeltavelBike) -> Unit = {
        mConnectedBike = it
    }

    /**
     * Kept as one lambda instance in a val so that the same reference is registered in
     * onDeviceConnecting and unregistered in onDeviceDisconnected.
     */
    private val mOnConnectionEvent: (ConnectionEvent) -> Unit = {
        when (it) {
            is ConnectionEvent.Connected -> {
                BLELogger.BLEEvents.logBLE("Meltavel SDK Connected ($mMeltavelBikeMac)")
                mConnectionRetryCount = 0
                mBikeConnectionState = BluetoothProfile.STATE_CONNECTED
                // Stored before onDeviceConnected so the later modified-state callback can read
                // the connected bike's data.
                mMeltavelBike = it.meltavelBike
                onDeviceConnected()
            }
            is ConnectionEvent.Disconnected -> {
                BLELogger.BLEEvents.logBLE("Meltavel SDK Disconnected ($mMeltavelBikeMac)")
                mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTED
                // The engine is stopped only if it is running, so a disconnect without a prior
                // start does nothing here.
                stopEngineEBikeConnection()
                onDeviceDisconnected()
                // After this, BleManager stops calling this object until the next
                // onDeviceConnecting adds it again.
                BleManager.getInstance().removeDeviceModifiedStateListener(this)
            }
            is ConnectionEvent.ConnectionFailed -> {
                BLELogger.BLEEvents.logBLE("Meltavel SDK ConnectionFailed: " + it.error.toString())

                // Retries while the configured retry count (default 2) is still above the attempts
                // used so far. The reconnect here stops the engine and connects again; the retry count goes up
                // each time until the limit is reached.
                if (BTSettingsBase.getInstance()
                        .getConnectionRetryNumberByDeviceType(DeviceType.MeltavelSDK, 2, false) > mConnectionRetryCount
                ) {
                    BLELogger.BLEEvents.logBLE("Meltavel SDK Reconnecting...")
                    // With the default limit of 2: the first failure gives 2 > 0 and count 1, the
                    // second gives 2 > 1 and count 2, and the third gives 2 > 2, false, so it
                    // gives up.
                    mConnectionRetryCount++

                    stopEngineEBikeConnection()
                    // If the scanner no longer returns a bike for the stored MAC, no connect is
                    // issued and the raised counter stays as it is.
                    val retryBike = MeltavelSDKScanner.getSelectedBike(mMeltavelBikeMac)
                    if (retryBike != null) {
                        mConnectionManager.connect(retryBike)
                    }
                } else {
                    BLELogger.BLEEvents.logBLE("Meltavel SDK Reconnecting time out, device disconnected.")
                    // Once retries are used up, the SDK session is closed, then every managed
                    // MeltavelSDK e-bike is disconnected at the BleManager level, and the counter is
                    // reset so the next connect starts fresh. The one-second sleep blocks whatever
                    // thread delivers this event.
                    mConnectionManager.disconnect()
                    Thread.sleep(1000)
                    val manager = BleManager.getInstance()
                    // The list may hold null entries; only non-null MeltavelSDK entries that have
                    // a device are disconnected.
                    for (device in manager.managedEBikes) {
                        if (device != null && device.deviceType == DeviceType.MeltavelSDK) {
                            if (device.device != null) {
                                BleManager.getInstance().disconnectDevice(device.device)
                            }
                        }
                    }
                    mConnectionRetryCount = 0
                }
            }
        }
    }


    /**
     * When the MAC matches, this restarts the engine, sets the bike identity, then pushes three
     * groups of data (bike, drive unit, battery) to GTMapViewer, logs them, and finally passes
     * firmware and serial to LEVManager.
     */
    override fun onExternalSDKModifiedConnectionStateChanged(
        macAddress: String,
        connectionState: Int
    ) {
        // Runs only for the modified state STATE_CONNECTED of the device picked in
        // onDeviceConnecting. mBleDevice and mMeltavelBike are lateinit, so they must already be set
        // by onDeviceConnecting and the SDK Connected event, or this throws.
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            // Events for any other MAC are ignored.
            if (mBleDevice.address == macAddress) {
                // The engine is restarted before any bike data is passed on: a running engine is
                // reset and stopped, then started again.
                initEngineForEBikeConnection()

                GTMapViewer.getInstance()
                    .setBikeIdentifier(BTSettingsBase.getInstance().meltavelSDKTypeId, 1)
                GTMapViewer.getInstance().setEbikeSerial(mMeltavelBike.bikeId)
                val frameNumberString = mMeltavelBike.frameNumber
                val modelNameString = mMeltavelBike.modelName
                val oemNameString = mMeltavelBike.oemName
                val productionDateString = mMeltavelBike.productionDate
                val firmwareVersionString = mMeltavelBike.hmiData.installedFirmwareVersion
                val serialNumberString = mMeltavelBike.hmiData.serialNumber
                GTMapViewer.getInstance().updateMeltavelSDKBikeData(
                    frameNumberString,
                    modelNameString,
                    oemNameString,
                    productionDateString,
                    firmwareVersionString,
                    serialNumberString
                )
                val availableFirmwareVersionString =
                    mMeltavelBike.driveUnitData.availableFirmwareVersion
                val boardSerialNumber = mMeltavelBike.driveUnitData.boardSerialNumber
                // an unknown (null) availability counts as available
                val firmwareUpdateIsAvailable =
                    mMeltavelBike.driveUnitData.firmwareUpdateIsAvailable != false
                val firmwareVersion = mMeltavelBike.driveUnitData.installedFirmwareVersion
                val wheelCircumference = mMeltavelBike.driveUnitData.wheelCircumference
                // Only the number of thrust-factor entries is passed here, not their values.
                val thrustFactors = mMeltavelBike.driveUnitData.thrustFactors.size
                GTMapViewer.getInstance().updateMeltavelSDKBikeDriveUnitData(
                    availableFirmwareVersionString,
                    boardSerialNumber,
                    firmwareUpdateIsAvailable,
                    firmwareVersion,
                    wheelCircumference,
                    thrustFactors
                )
                val stateOfHealthString = mMeltavelBike.batteryData.stateOfHealth
                val batterySerialNumberString = mMeltavelBike.batteryData.serialNumber
                val loadCycles = mMeltavelBike.batteryData.loadCycles
                val fullChargeCapacity = mMeltavelBike.batteryData.fullChargeCapacity
                val batteryFirmwareVersion = mMeltavelBike.batteryData.installedFirmwareVersion
                GTMapViewer.getInstance().updateMeltavelSDKBikeBatteryData(
                    stateOfHealthString,
                    batterySerialNumberString,
                    loadCycles,
                    fullChargeCapacity,
                    batteryFirmwareVersion
                )

                // These three log lines record the same values pushed above, separated by tabs,
                // for diagnostics.
                BLELogger.BLEEvents.logBLE(
                    "Meltavel SDK driveUnitData.serialNumber: " + mMeltavelBike.driveUnitData.serialNumber + "\t" +
                            " frameNumber: " + mMeltavelBike.frameNumber + "\t" +
                            " bikeId: " + mMeltavelBike.bikeId + "\t" +
                            " modelName: " + mMeltavelBike.modelName + "\t" +
                            " oemName: " + mMeltavelBike.oemName + "\t" +
                            " productionDate: " + mMeltavelBike.productionDate + "\t" +
                            " hmiData.firmwareVersion: " + mMeltavelBike.hmiData.installedFirmwareVersion + "\t" +
                            " hmiData.serialNumber: " + mMeltavelBike.hmiData.serialNumber
                )
                BLELogger.BLEEvents.logBLE(
                    "Meltavel SDK availableFirmwareVersion: " + mMeltavelBike.driveUnitData.availableFirmwareVersion + "\t" +
                            " boardSerialNumber: " + mMeltavelBike.driveUnitData.boardSerialNumber + "\t" +
                            " firmwareUpdateIsAvailable: " + (if (mMeltavelBike.driveUnitData.firmwareUpdateIsAvailable != null) "true" else "false") + "\t" +
                            " installedFirmwareVersion: " + mMeltavelBike.driveUnitData.installedFirmwareVersion + "\t" +
                            " wheelCircumference: " + mMeltavelBike.driveUnitData.wheelCircumference + "\t" +
                            " thrustFactors: " + mMeltavelBike.driveUnitData.thrustFactors
                )

                BLELogger.BLEEvents.logBLE(
                    "Meltavel SDK batteryData.stateOfHealth: " + mMeltavelBike.batteryData.stateOfHealth + "\t" +
                            " batteryData.serialNumber: " + mMeltavelBike.batteryData.serialNumber + "\t" +
                            " batteryData.loadCycles: " + mMeltavelBike.batteryData.loadCycles + "\t" +
                            " batteryData.fullChargeCapacity: " + mMeltavelBike.batteryData.fullChargeCapacity + "\t" +
                            " batteryData.installedFirmwareVersion: " + mMeltavelBike.batteryData.installedFirmwareVersion
                )

                // LEVManager gets the HMI firmware version and uses bikeId as the serial.
                LEVManager.getInstance()
                    .setLEVFirmwareVersion(mMeltavelBike.hmiData.installedFirmwareVersion)
                LEVManager.getInstance()
                    .setLEVSerial(mMeltavelBike.bikeId, true)
            }
        }
    }

    /**
     * Read-only view of the current session MAC; it is empty while no session is active.
     */
    val meltavelBikeMac: String
        get() = mMeltavelBikeMac


    /**
     * Registers with LEVManager as an external SDK listener; until this runs, that listener's
     * callbacks are not delivered here.
     */
    fun subscribeNotify() {
        LEVManager.getInstance().addExternalSDKDeviceListener(this)
    }

    /**
     * If the scanner already knows the bike, this sets up state and listeners and starts the SDK
     * connection; otherwise it only hands the MAC to the scanner.
     */
    override fun onDeviceConnecting(macAddress: String) {

        val meltavelBike = MeltavelSDKScanner.getSelectedBike(macAddress)
        if (meltavelBike != null) {

            // The !! throws if the scanner returns a bike for this MAC but no Bluetooth device.
            mBleDevice = MeltavelSDKScanner.getSelectedBluetoothDevice(macAddress)!!
            mMeltavelBikeMac = macAddress

            // Listeners are added each time a connection starts; the connection-event listener is
            // the one removed later in onDeviceDisconnected.
            BleManager.getInstance().addDeviceModifiedStateListener(this)
            mConnectionManager.registerConnectionEventListener(mOnConnectionEvent)
            // Each error in a delivered list is logged with its title, code and description.
            mBikeErrorManager.registerErrorListener {
                for (error in it) {
                    BLELogger.BLEEvents.logBLE(
                        "Meltavel SDK Error title: " + error.title + ", code: " + error.errorCode + ", description: " + error.description
                    )
                }
            }

            mBikeInformationManager.registerLiveDataListener {
                // Each live update is forwarded in three groups: drive unit, battery and HMI. A
                // null support profile is passed as 0.
                GTMapViewer.getInstance().updateMeltavelSDKLiveDriveUnitData(
                    it.driveUnitData.bikeSpeed,
                    it.driveUnitData.treadlePower,
                    it.driveUnitPower,
                    it.driveUnitData.pedalTorque,
                    it.driveUnitData.treadleCadence,
                    it.driveUnitData.supportProfile?.value ?: 0,
                    it.driveUnitData.odometer,
                    it.driveUnitData.motorTemperature,
                    it.driveUnitData.estimatedRange,
                    it.driveUnitData.light,
                    it.driveUnitData.pushingHelp
                )

                GTMapViewer.getInstance().updateMeltavelSDKLiveBatteryData(
                    it.batteryData.temperature,
                    it.batteryData.actualVoltage,
                    it.batteryData.actualCurrent,
                    it.batteryData.batteryLevelAbsolute,
                    it.batteryData.batteryLevelRelative,
                    it.batteryData.isCharging
                )

                GTMapViewer.getInstance()
                    .updateMeltavelSDKLiveHMIData(
                        it.hmiData.currentScaling,
                        it.hmiData.supportProfileScale,
                        it.hmiData.tripDistance
                    )

                // write the live data to the log at most once per second
                if (mLastDebugWrite + 1000 < System.currentTimeMillis()) {
                    BLELogger.BLEEvents.logBLE("Meltavel Live Data speed: ${it.driveUnitData.bikeSpeed}\t treadlePower: ${it.driveUnitData.treadlePower}\t driveUnitPower: ${it.driveUnitPower}\t pedalTorque: ${it.driveUnitData.pedalTorque}\t treadleCadence: ${it.driveUnitData.treadleCadence}\t assist: ${it.driveUnitData.supportProfile?.value}\t odometer: ${it.driveUnitData.odometer}\t motorTemperature: ${it.driveUnitData.motorTemperature}\t estimatedRange: ${it.driveUnitData.estimatedRange}\t light: ${it.driveUnitData.light}\t pushingHelp: ${it.driveUnitData.pushingHelp}")
                    BLELogger.BLEEvents.logBLE("Meltavel Live Data batteryData temperature: ${it.batteryData.temperature}\t actualVoltage: ${it.batteryData.actualVoltage}\t actualCurrent: ${it.batteryData.actualCurrent}\t batteryLevelAbsolute: ${it.batteryData.batteryLevelAbsolute}\t batteryLevelRelative: ${it.batteryData.batteryLevelRelative}\t isCharging: ${it.batteryData.isCharging}")
                    BLELogger.BLEEvents.logBLE(
                        "Meltavel Live Data hmiData.currentScaling: ${it.hmiData.currentScaling}\t hmiData.supportProfileScale: ${it.hmiData.supportProfileScale}\t hmiData.tripDistance: ${it.hmiData.tripDistance}"
                    )
                    // The timestamp changes only when a log is written. With updates every 300 ms
                    // and a last write at 0, the next write happens at 1200 ms, the first update
                    // past 1000.
                    mLastDebugWrite = System.currentTimeMillis()
                }
            }

            mBikeInformationManager.registerBikeListener(onBikeEvent)

            // The connecting state and broadcast go out before connect(), so listeners see STATE_CONNECTING
            // before any SDK event.
            onDeviceConnecting()
            mConnectionManager.connect(meltavelBike)

        } else {
            // No bike is known for this MAC yet, so no listeners are registered and no connection
            // is started here.
            MeltavelSDKScanner.setWantToConnectDeviceMac(macAddress)
        }
    }

   /**
    * Ends with the engine always running. If it was already started, it is reset and stopped
    * first, so the second check then sees false and starts it again.
    */
   private fun initEngineForEBikeConnection() {

        // The MAC address is set before the engine starts.
        GTMapViewer.getInstance().setEbikeMACAddress(mBleDevice.address)

        if (GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false
            GTMapViewer.getInstance().resetEbikeData()
            GTMapViewer.getInstance().stopEbike()
            BLELogger.BLEEvents.logBLE("Stop ebike invoked")
        }

        if (GTMapViewer.isEbikeStarted == false) {
            GTMapViewer.isEbikeStarted = true
            GTMapViewer.getInstance().startEbike()
            BLELogger.BLEEvents.logBLE("Start ebike invoked")
        }

    }

    /**
     * Guarded by isEbikeStarted, so repeated calls after the first do nothing.
     */
    internal fun stopEngineEBikeConnection() {
        if (GTMapViewer.isEbikeStarted) {

            GTMapViewer.isEbikeStarted = false
            GTMapViewer.getInstance().resetEbikeData()
            GTMapViewer.getInstance().stopEbike()
            BLELogger.BLEEvents.logBLE("Stop ebike invoked")
        }
    }

    /**
     * The connecting and disconnecting states both count as not connected.
     */
    fun isDeviceConnected(): Boolean {
        return mBikeConnectionState == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * Called internally before connect(), so the state is STATE_CONNECTING until the SDK reports
     * back.
     */
    fun onDeviceConnecting() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTING
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance())
            .sendBroadcast(
                createBroadcast(
                    BluetoothProfile.STATE_CONNECTING
                )
            )
        BLELogger.BLEEvents.logBLE("Meltavel SDK STATE_CONNECTING ($mMeltavelBikeMac)")
    }

    fun onDeviceConnected() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTED
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance())
            .sendBroadcast(
                createBroadcast(
                    BluetoothProfile.STATE_CONNECTED
                )
            )
        BLELogger.BLEEvents.logBLE("Meltavel SDK STATE_CONNECTED ($mMeltavelBikeMac)")
    }

    /**
     * Acts only on devices that BleManager knows and has typed as MeltavelSDK; all others are
     * ignored.
     */
    override fun onDeviceDisconnecting(device: BluetoothDevice) {

        if (BleManager.getInstance().getDevice(device.address) != null) {
            val d = BleManager.getInstance().getDevice(device.address)

            if (d.deviceType === DeviceType.MeltavelSDK) {

                // Set in both branches below; on the empty-MAC path it stays DISCONNECTING,
                // because onDeviceDisconnected does not change the state.
                mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTING

                // A non-empty MAC means an SDK session is active. The STATE_DISCONNECTING broadcast is sent,
                // the MAC is cleared, and the SDK disconnect is requested; its Disconnected event
                // then does the remaining cleanup. An empty MAC means no session, so cleanup
                // happens right away with the given device.
                if (mMeltavelBikeMac.isEmpty() == false) {
                    LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance())
                        .sendBroadcast(
                            createBroadcast(
                                BluetoothProfile.STATE_DISCONNECTING
                            )
                        )
                    mMeltavelBikeMac = ""

                    mConnectionManager.disconnect()
                } else {
                    // Gives createBroadcast a device even if onDeviceConnecting never ran for this
                    // device.
                    mBleDevice = device
                    onDeviceDisconnected()
                }
            }
        }
    }

    /**
     * Does not change mBikeConnectionState. On the SDK path the Disconnected event has already set
     * it to STATE_DISCONNECTED before calling this.
     */
    fun onDeviceDisconnected() {
        mConnectionManager.unregisterConnectionEventListener(mOnConnectionEvent)
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance())
            .sendBroadcast(
                createBroadcast(
                    BluetoothProfile.STATE_DISCONNECTED
                )
            )

    }


    /**
     * Builds the connection-state intent. The device type extra is always 0, and the same
     * eventType fills both the connection-state and modified-state extras. It reads mBleDevice, so
     * that field must be set first.
     */
    private fun createBroadcast(eventType: Int): Intent {
        val intent = Intent("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE")
        intent.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE", 0)
        intent.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE", mBleDevice)
        intent.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE", eventType)
        intent.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE", eventType)
        return intent

    }

    /**
     * Needs at least four bytes, in the order ECO, TOUR, SPORT, BOOST. Each byte is multiplied by
     * 3.2 and truncated: 10 becomes 32 and 7 becomes 22 (from 22.4). The four calls are separate.
     * Their results are only logged, and only the BOOST callback notifies LEVManager.
     */
    fun setThrustFactors(factors: ByteArray) {

        mMeltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.ECO, (factors[0] * 3.2f).toInt(),
            onResult = { maybeControlError ->

                BLELogger.BLEEvents.logBLE(
                    "Thrust Factor ECO: " + factors[0]
                )
            })

        mMeltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.TOUR, (factors[1] * 3.2f).toInt(),
            onResult = { maybeControlError ->

                BLELogger.BLEEvents.logBLE(
                    "Thrust Factor TOUR: " + factors[1]
                )
            })

        mMeltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT, (factors[2] * 3.2f).toInt(),
            onResult = { maybeControlError ->

                BLELogger.BLEEvents.logBLE(
                    "Thrust Factor SPORT: " + factors[2]
                )
            })

        mMeltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.BOOST, (factors[3] * 3.2f).toInt(),
            onResult = { maybeControlError ->

                BLELogger.BLEEvents.logBLE(
                    "Thrust Factor BOOST: " + factors[3]

                )

                LEVManager.getInstance().notifyLEVThrustFactorResponseListener()
            })

    }

    /**
     * Does the reverse of setThrustFactors by dividing by 3.2 and truncating: 32 reads back as 10,
     * while 22 reads back as 6 (from 6.875), so a byte sent as 7 comes back as 6.
     */
    fun getThrustFactors(): ByteArray {
        // mConnectedBike is lateinit and set only by the bike listener, so this throws before the
        // first bike event.
        val thrustFactors = mConnectedBike.driveUnitData.thrustFactors
        var thrustFactorsBytes = ByteArray(thrustFactors.size)

        for (thrustFactor in thrustFactors) {
            // The slot is the profile value minus 1, so profile values must run from 1 to the list
            // size. A repeated profile overwrites its slot, a profile missing from the list leaves
            // 0 in its slot, and a null profile or factor throws.
            thrustFactorsBytes[thrustFactor.profile!!.value - 1] =
                (thrustFactor.thrustFactor!! / 3.2).toInt().toByte()
        }

        return thrustFactorsBytes
    }

}
