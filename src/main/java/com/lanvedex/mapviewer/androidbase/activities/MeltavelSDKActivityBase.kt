/*
 * Drives one Meltavel e-bike session on top of the app's shared SDK instance: a scan finds bikes,
 * the first one found is connected, and its static and live data go to hooks that subclasses
 * override. startScanButton turns on verbose SDK logging, registers listeners and starts scanning.
 * Results flow from the scan callback to updateListWithBikes, then connectToMeltavelBike, then
 * onConnectionEvent, then handleConnectionSuccess. The connected bike is kept in mConnectedBike
 * and passed along with each live data update. The button methods write thrust factors and current
 * scaling through the SDK's control manager, and onDestroy gives the scan callback back to the
 * app's scanner.
 */
package com.lanvedex.mapviewer.androidbase.activities

import android.widget.Toast

import com.meltavel.ebike.sdk.api.MeltavelSdk
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager
import com.meltavel.ebike.sdk.api.model.BikeError
import com.meltavel.ebike.sdk.api.model.MeltavelBike
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger.BLEEvents.logBLE
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner

/**
 *  Responsible class for implementing meltavel SDK. Call this class start scan button to connect to BMS
 *  Implementation class must implement liveDataUpdate function to get updates from live data fields
 *  ,displayBikeStaticData to get BMS static data
 */

open class MeltavelSDKActivityBase : BaseActivity(), MeltavelSdkLog.Logger {


    //*****************
    // MELTAVEL Callbacks
    //*****************

    //check console or logcat with verbose level for logging information from BMS BLE SDK
    fun startScanButton() {
        Toast.makeText(applicationContext,"Scanning...",Toast.LENGTH_SHORT).show()
        // SDK logging goes to the SDK's CONSOLE logger at VERBOSE level, so the log override below
        // does not receive these messages.
        MeltavelSdkLog.logger = MeltavelSdkLog.CONSOLE
        MeltavelSdkLog.logLevel = MeltavelSdkLog.LogLevel.VERBOSE

        // Listeners are registered before the scan starts, so the first scan list and connection
        // events already reach this screen.
        registerCallbacks()
        scanForBikes()
    }

    fun setDefaultThrustFactorButton() {
        // Four writes are issued one after another without waiting for each other; each has its
        // own callback, and only the BOOST callback shows a toast.
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.ECO,42, {})
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.TOUR,80, {})
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT,160, {})
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.BOOST,320, {
            Toast.makeText(applicationContext,"Thrustfactor saved 13, 25, 50, 100",Toast.LENGTH_SHORT).show()
        })
    }
    fun setMaxThrustFactorButton() {
        // All four profiles get the same value of 320; as above, only the BOOST callback reports
        // back.
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.ECO,320, {})
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.TOUR,320, {})
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT,320, {})
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.BOOST,320, {
            Toast.makeText(applicationContext,"Thrustfactor saved 100, 100, 100, 100",Toast.LENGTH_SHORT).show()
        })
    }
    fun currentScalingBtn10Button() {
        meltavelSdk.bikeControlManager.setCurrentScaling(10) { cause ->
            val msg = "CurrentScaling to 10 ${cause?.run { "$cause" } ?: ""}"
            logBLE(msg)
            Toast.makeText(applicationContext,msg,Toast.LENGTH_SHORT).show()
        }
    }
    fun currentScalingBtn50Button() {
        meltavelSdk.bikeControlManager.setCurrentScaling(50) { cause ->
            val msg = "CurrentScaling to 50 ${cause?.run { "$cause" } ?: ""}"
            logBLE(msg)
            Toast.makeText(applicationContext,msg,Toast.LENGTH_SHORT).show()
        }
    }
    fun currentScalingBtn100Button() {
        meltavelSdk.bikeControlManager.setCurrentScaling(100,) { cause ->
            val msg = "CurrentScaling to 100 ${cause?.run { "$cause" } ?: ""}"
            logBLE(msg)
            Toast.makeText(applicationContext,msg,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The SDK object is owned by MeltavelSDKScanner and shared with it. It is read on first use,
     * and the three manager properties below reach it through this one.
     */
    private val meltavelSdk: MeltavelSdk by lazy { MeltavelSDKScanner.mMeltavelSdk }
    private val connectionManager: BikeConnectionManager by lazy { meltavelSdk.connectionManager }
    private val bikeInfoManager: BikeInformationManager by lazy { meltavelSdk.bikeInformationManager }
    /**
     * Set by handleConnectionSuccess and by onBikeEvent, and null until the first connection.
     * handleDisconnectEvent only logs, so it does not clear this field.
     */
    private var mConnectedBike: ConnectedMeltavelBike? = null
    /**
     * Holds the scan callback that was set before this screen replaced it. A non-null value tells
     * onDestroy that this screen took over the shared scan callback.
     */
    private var mScannerCallback: ((List<ConnectableMeltavelBike>) -> Unit)? = null

    fun registerCallbacks() {
        // Listeners left from an earlier scan are removed first, so each is registered once.
        unregisterCallbacks()
        bikeErrors.registerErrorListener(onBikeErrors)

        meltavelSdk.bikeInformationManager.registerBikeListener(onBikeEvent)

        connectionManager.registerConnectionEventListener(onConnectionEvent)
        // The old callback is saved only once, so a second registerCallbacks does not save this
        // screen's own lambda in place of the app's callback.
        if (mScannerCallback == null) mScannerCallback = connectionManager.scannedConnectableBikes
        // From here on, every scan list the SDK delivers goes to updateListWithBikes instead of
        // the app's scanner.
        connectionManager.scannedConnectableBikes = { bikes -> updateListWithBikes(bikes) }

        bikeInfoManager.registerLiveDataListener(onLiveData)
    }

    override fun log(level: MeltavelSdkLog.LogLevel, tag: String, msg: String, throwable: Throwable?) {
        // Only tag and message are forwarded; the level and throwable are dropped.
        logBLE("handleConnection, tag: $tag, msg: $msg")
    }

    /**
     * The connection event, bike, live data and error listeners are removed; the scan list
     * callback stays until onDestroy hands it back to the app's scanner.
     */
    fun unregisterCallbacks() {
        bikeErrors.unregisterErrorListener(onBikeErrors)
        meltavelSdk.bikeInformationManager.unregisterBikeListener(onBikeEvent)
        connectionManager.unregisterConnectionEventListener(onConnectionEvent)
        bikeInfoManager.unregisterLiveDataListener(onLiveData)
    }

    /**
     * Only a screen that scanned registered on the shared SDK, so only then are its listeners
     * removed and the scan list callback it replaced put back.
     */
    override fun onDestroy() {
        if (mScannerCallback != null) {
            unregisterCallbacks()
            connectionManager.scannedConnectableBikes = mScannerCallback
        }
        super.onDestroy()
    }

    fun scanForBikes() {
        connectionManager.scanMeltavelBikes()
    }

    fun stopScanning() {
        connectionManager.stopScan()
    }

    fun connectToMeltavelBike(connectableBike: ConnectableMeltavelBike) {
        Toast.makeText(applicationContext,"Connecting",Toast.LENGTH_SHORT).show()
        // The result of the connect call is not returned; it arrives later as a ConnectionEvent
        // through onConnectionEvent.
        connectionManager.connect(connectableBike)
    }

    private val bikeErrors: BikeErrorManager by lazy {
        meltavelSdk.bikeErrorManager
    }
    /**
     * Keeps the last non-empty scan list, whose first entry is the bike being connected.
     */
    private var scannedBikes: List<ConnectableMeltavelBike> = emptyList()


    /**
     * The listeners are stored as fields, so registering and unregistering pass the same function
     * object.
     */
    private val onConnectionEvent: (ConnectionEvent) -> Unit = { event ->
        when (event) {
            is ConnectionEvent.Connected -> {
                // Scanning is stopped again once connected, in case a scan was restarted while the
                // connection was being made.
                connectionManager.stopScan()
                handleConnectionSuccess(event.meltavelBike)
            }
            is ConnectionEvent.ConnectionFailed -> {
                // The failure is only logged; scanning is not restarted here.
                handleConnectionError(event.error)
            }
            is ConnectionEvent.Disconnected -> {
                handleDisconnectEvent(event.meltavelBike)
            }
        }
    }

    fun handleConnectionSuccess(connectedBike: ConnectedMeltavelBike) {
        logBLE("Meltavel SDK handleConnectionSuccess")
        Toast.makeText(applicationContext,"Connected",Toast.LENGTH_SHORT).show()
        // The bike is stored before the hook runs, so live data that arrives afterwards is paired
        // with this bike.
        mConnectedBike = connectedBike
        displayBikeStaticData(connectedBike)
    }

    fun handleConnectionError(event: ConnectionError) {
        logBLE("Meltavel SDK handleConnectionError: ${event.toString()}")
    }

    fun handleDisconnectEvent(event: MeltavelBike?) {
        logBLE("Meltavel SDK handleDisconnectEvent: $event")
    }

    fun updateListWithBikes(bikes: List<ConnectableMeltavelBike>) {
        if (bikes.isEmpty()) return
        stopScanning()
        scannedBikes = bikes
        // Connects to the first bike of the scanned list; an empty list is ignored and scanning
        // continues. Scanning is stopped first so no further list callbacks arrive during connect.
        connectToMeltavelBike(scannedBikes.get(0))
    }

    /**
     * Empty hook that a subclass overrides. It is called once for each successful connection.
     */
    open fun displayBikeStaticData(connectedBike: ConnectedMeltavelBike) {}

    /**
     * Replaces the stored bike with the newer object that the information manager sends.
     */
    private val onBikeEvent: (ConnectedMeltavelBike) -> Unit = { bike ->
        mConnectedBike = bike
    }

    private val onBikeErrors: (List<BikeError>) -> Unit = { errors ->
        errors.size
    }

    /**
     * Passes on the last stored bike, which is null if live data arrives before any connection
     * succeeds.
     */
    private val onLiveData: (MeltavelLiveData) -> Unit = { liveData ->
        liveDataUpdate(liveData, mConnectedBike)
    }

    /**
     * Empty hook for subclasses; it receives every live data update together with the bike that
     * may be null.
     */
    open fun liveDataUpdate(liveData: MeltavelLiveData, mConnectedBike: ConnectedMeltavelBike?){}
}
