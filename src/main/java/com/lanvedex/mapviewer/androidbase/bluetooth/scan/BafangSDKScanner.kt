/*
 * Drives a Bafang device search over in-app local broadcasts. startScanning registers
 * searchReceiver once, then either starts the Bafang service or, if it already runs, sends a
 * search request. The service's bound broadcast triggers that same request, and its unbound
 * broadcast drops the receiver. Each found device is appended to mBluetoothDevices, and a device
 * whose address equals BafangSDKManager.mDeviceMac is passed to
 * BafangSDKManager.onDeviceConnecting. The init block subscribes BafangSDKManager to notifications
 * when the object is first used.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKManager
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase

object BafangSDKScanner {
    /**
     * Stops searchReceiver from being registered twice; unregisterBroadcastReceiver resets it.
     */
    private var isBroadcastReceiverLive = false
    /**
     * Devices reported by the search; lookups by address return the first match.
     */
    private var mBluetoothDevices: MutableList<BluetoothDevice> = mutableListOf()

    init {
        BafangSDKManager.subscribeNotify()
    }

    /**
     * Only logs, but calling it touches the object first, which runs the init block.
     */
    fun initSDK() {
        BLELogger.BLEEvents.logBLE("BafangSDK Inited")
    }

    fun startScanning() {
        if (!isBroadcastReceiverLive) {
            isBroadcastReceiverLive = true
            LocalBroadcastManager.getInstance(
                (ApplicationBase.getAppInstance() as Context).applicationContext
            )
                .registerReceiver(searchReceiver, getServiceBroadcastIntentFilter()!!)
        }
        // When the service is not yet running, no search is sent here; the search follows from the
        // bound broadcast handled in searchReceiver.
        if (!BafangSDKManager.mIsRunService)
            BafangSDKManager.startBafangService()
        else
            searchBafangDevice()
    }

    fun searchBafangDevice() {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_EVENT", 0)
    }

    fun stopScanning() {
        // Sends value 1 under the search event key, where searchBafangDevice sends 0, and then
        // stops listening for service broadcasts.
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_EVENT", 1)
        unregisterBroadcastReceiver()
    }

    fun unregisterBroadcastReceiver() {
        isBroadcastReceiverLive = false
        LocalBroadcastManager.getInstance(
            (ApplicationBase.getAppInstance() as Context).applicationContext
        ).unregisterReceiver(searchReceiver)
    }

    /**
     * Sends a BROADCAST_SEARCH intent with a single extra that uses type as its key and event as
     * its value. For example, searchBafangDevice sends key BROADCAST_SEARCH_EVENT with value 0.
     */
    fun createBroadcast(type: String, event: Int) {
        val intent = Intent("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH")
        intent.putExtra(type, event)
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance() as Context).sendBroadcast(intent)
    }

    fun getServiceBroadcastIntentFilter(): IntentFilter? {
        val serviceBroadcastIntentFilter = IntentFilter()
        serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_BOUND")
        serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_UNBOUND")
        serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_NEW_DEVICE_FOUNDED")
        return serviceBroadcastIntentFilter
    }

    /**
     * Returns true only if mBluetoothDevices already holds a device with this address. In that
     * case alreadyIn is also true, so the list is left unchanged.
     */
    fun isThisDeviceBafangBike(bluetoothDevice: BluetoothDevice): Boolean {
        var alreadyIn = false
        mBluetoothDevices.forEach {
            if (it.address == bluetoothDevice.address)
                alreadyIn = true
        }

        if (mBluetoothDevices.firstOrNull { it.address == bluetoothDevice.address } == null)
            return false

        if (!alreadyIn)
            mBluetoothDevices.add(bluetoothDevice)

        return true
    }

    private val searchReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_BOUND" -> {
                    searchBafangDevice()
                }
                "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_UNBOUND" -> {
                    unregisterBroadcastReceiver()
                }
                "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_NEW_DEVICE_FOUNDED" -> {
                    val device = intent.extras?.get("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_NEW_DEVICE_DATA") as BluetoothDevice
                    // Added without a duplicate check, so a device reported twice appears twice;
                    // getSelectedBluetoothDevice still returns the first.
                    mBluetoothDevices.add(device)
                    if (device.address == BafangSDKManager.mDeviceMac)
                        BafangSDKManager.onDeviceConnecting(device.address)
                }
            }
        }
    }

    /**
     * Linear search by MAC address; returns null when no stored device matches.
     */
    fun getSelectedBluetoothDevice(mac: String): BluetoothDevice? {
        mBluetoothDevices.forEach {
            if (it.address == mac)
                return it
        }
        return null
    }
}
