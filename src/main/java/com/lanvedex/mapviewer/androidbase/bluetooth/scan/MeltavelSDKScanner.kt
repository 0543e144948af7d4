/*
 * Wraps the Meltavel SDK's bike scan and keeps two lists: bikes the scan reported, keyed by
 * identifier, and Bluetooth devices matched to them. The SDK and its managers are created lazily,
 * and the init block sets language and API key and installs the scan callback before any scan
 * runs. setWantToConnectDeviceMac stores a target and starts scanning. When the callback sees that
 * identifier and BleManager has a device for it, scanning stops, the device is recorded and
 * LEVManager is told it is connecting. isThisDeviceMeltavelBike checks a Bluetooth device against
 * the scanned bikes.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.meltavel.ebike.sdk.api.MeltavelSdk
import com.meltavel.ebike.sdk.api.Language
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.MeltavelSDKManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase

object MeltavelSDKScanner {

    /**
     * Built on first access from the application instance; mConnectionManager and mBikeErrors are
     * read from it.
     */
    internal val mMeltavelSdk: MeltavelSdk by lazy { MeltavelSdk(ApplicationBase.getAppInstance()) }
    private val mConnectionManager: BikeConnectionManager by lazy { mMeltavelSdk.connectionManager }
    private val mBikeErrors: BikeErrorManager by lazy { mMeltavelSdk.bikeErrorManager }
    private var mBikesMeltavel: MutableList<ConnectableMeltavelBike> = mutableListOf()
    private var mBluetoothDevices: MutableList<BluetoothDevice> = mutableListOf()
    /**
     * Target identifier compared with each newly stored scanned bike; set by
     * setWantToConnectDeviceMac.
     */
    private var mWantToConnectDeviceMac = ""

    init {
        mMeltavelSdk.config.language = Language.English
        mMeltavelSdk.config.apiKey = BTSettingsBase.getInstance().meltavelSDKKey
        // Called by the SDK with a batch of scanned bikes, which is merged into mBikesMeltavel.
        mConnectionManager.scannedConnectableBikes = {
            it.forEach {
                // Bikes without an identifier are skipped, and an identifier already in
                // mBikesMeltavel is ignored, so each identifier is stored once.
                if (it.identifier != null) {
                    if (mBikesMeltavel.firstOrNull { mac -> mac.identifier == it.identifier } == null) {
                        mBikesMeltavel.add(it)

                        // Only a bike stored for the first time can reach the connect path, so the
                        // target is handled once unless it is removed below.
                        if (it.identifier == mWantToConnectDeviceMac) {
                            if (BleManager.getInstance()
                                    .getDevice(mWantToConnectDeviceMac) == null
                            ) {
                                // Removing the bike lets a later scan report store it again and
                                // retry the match once BleManager knows the device. return@forEach
                                // only moves on to the next bike in the batch.
                                mBikesMeltavel.remove(it)
                                return@forEach
                            }
                            stopScanning()
                            // Looked up again here; the check above has just found it present.
                            mBluetoothDevices.add(BleManager.getInstance().getDevice(mWantToConnectDeviceMac).device)
                            LEVManager.getInstance().notifyExternalSDKDeviceConnecting(
                                mWantToConnectDeviceMac)
                        }
                    }
                }
            }
        }
        mBikeErrors.registerErrorListener {
            Log.v("handleConnection", "ErrorListener count: " + it.count() + ", error code: " + it[0].errorCode + ", error title: " + it[0].title)
        }

        // Runs after the scan and error callbacks are installed, on first use of the object.
        MeltavelSDKManager.subscribeNotify()
    }

    /**
     * Only logs, but calling it forces first use, which runs the init block.
     */
    fun initSDK() {
        BLELogger.BLEEvents.logBLE("MeltavelSDK Inited")
    }

    fun startScanning() {
        BLELogger.BLEEvents.logBLE("MeltavelSDK start search")
        mConnectionManager.scanMeltavelBikes()
    }

    fun stopScanning() {
        BLELogger.BLEEvents.logBLE("MeltavelSDK stop search")
        mConnectionManager.stopScan()
    }

    fun isThisDeviceMeltavelBike(bluetoothDevice: BluetoothDevice): Boolean {
        // Only devices the Meltavel scan has already reported are accepted. The device is recorded at
        // most once per address.
        if (mBikesMeltavel.firstOrNull { it.identifier == bluetoothDevice.address } == null) {
            return false
        }

        var alreadyIn = false
        mBluetoothDevices.forEach {
            if (it.address == bluetoothDevice.address)
                alreadyIn = true
        }

        if (!alreadyIn)
            mBluetoothDevices.add(bluetoothDevice)

        return true
    }

    /**
     * Returns the first scanned bike whose identifier equals mac, or null.
     */
    fun getSelectedBike(mac: String): ConnectableMeltavelBike? {
        mBikesMeltavel.forEach {
            if (it.identifier == mac)
                return it
        }
        return null
    }

    /**
     * Devices enter this list only through isThisDeviceMeltavelBike and the connect path in the
     * scan callback.
     */
    fun getSelectedBluetoothDevice(mac: String): BluetoothDevice? {
        mBluetoothDevices.forEach {
            if (it.address == mac)
                return it
        }
        return null
    }

    /**
     * The target is set before the scan starts, so the callback compares against the new MAC from
     * the first report.
     */
    fun setWantToConnectDeviceMac(mac: String) {
        mWantToConnectDeviceMac = mac
        startScanning()
    }
}
