/*
 * Connects the app to a bike through a separate SDK service and talks to it only through local
 * broadcasts. A connect request for a MAC goes first to the scanner. Once the device is known, the
 * first request starts the service and later requests send a connect command. Connection state
 * lives in one private field and is re-broadcast as a connection-state intent on each change. A
 * connected report for the stored MAC restarts the engine's ebike session, while disconnecting
 * stops it; lamp, auto-off, walk-assist, assist-level and computer-clearing commands are passed on
 * as broadcasts.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceModifiedStateListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalSDKDeviceListener
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BafangSDKScanner
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BafangSDKService
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase

object BafangSDKManager : ExternalSDKDeviceListener, DeviceModifiedStateListener {

    /**
     * The MAC of the chosen bike, kept from the latest connect request; state reports are matched
     * against it, and disconnect handling is skipped while it is empty.
     */
    var mDeviceMac: String = ""
    var startService = false
    /**
     * Set only by startBafangService and never cleared in this object, so once the service has
     * been started every later connect request sends the connect broadcast instead.
     */
    var mIsRunService = false

    /**
     * One of the BluetoothProfile STATE_* values, starting at DISCONNECTED; only the onDevice*
     * methods change it, and each change is broadcast through createBroadcast(Int).
     */
    private var mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTED

    fun startBafangService() {
        val btSettings = BTSettingsBase.getInstance()
        // When the settings report no support, nothing happens and mIsRunService stays false, so
        // each later connect request for a known device tries again here.
        if (btSettings.isSupportedBafangSDK()) {
            mIsRunService = true

            // The receiver is registered before the service is started, so it is already listening
            // when the service sends its broadcasts.
            LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance().applicationContext).registerReceiver(
                activityReceiver,
                getServiceBroadcastIntentFilter()
            )
            ApplicationBase.getAppInstance().applicationContext.startService(
                Intent(
                    ApplicationBase.getAppInstance().applicationContext, BafangSDKService::class.java
                )
            )

        }
    }

    /**
     * The filter also lists the bound and unbound actions, but activityReceiver handles only
     * CONNECTED and SERIAL_ARRIVED; the other actions fall through its when without effect.
     */
    fun getServiceBroadcastIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_BOUND")
        filter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_UNBOUND")
        filter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECTED")
        filter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERIAL_ARRIVED")

        return filter
    }

    private val activityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            when (intent.action) {
                "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECTED" -> {
                    onDeviceConnected()
                }
                "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERIAL_ARRIVED" -> {
                    // Engine values only fill gaps: a stored serial shorter than 3 characters,
                    // such as "" or "0", is replaced by the engine's serial, and a longer one is
                    // kept; the firmware check below works the same way.
                    if (LEVManager.getInstance().getLEVSerial().length < 3) {
                        LEVManager.getInstance()
                            .setLEVSerial(GTMapViewer.getInstance().ebikeSerial, true)
                    }
                    if (LEVManager.getInstance().getLEVFirmwareVersion().length < 3) {
                        LEVManager.getInstance()
                            .setLEVFirmwareVersion(GTMapViewer.getInstance().ebikeHMIVersion)
                    }
                }
            }
        }
    }

    fun isDeviceConnected(): Boolean {
        return mBikeConnectionState == BluetoothProfile.STATE_CONNECTED
    }

    fun isDeviceConnecting(): Boolean {
        return mBikeConnectionState == BluetoothProfile.STATE_CONNECTING
    }

    /**
     * A MAC the scanner does not know yet starts the scan. On the first call only the
     * MAC is stored and the service is started. The connect broadcast goes out only when the
     * service flag is already set.
     */
    override fun onDeviceConnecting(macAddress: String) {
        // Looks the MAC up among the devices the Bafang scanner has reported; null means the scan
        // has not seen it yet.
        val bluetoothDevice = BafangSDKScanner.getSelectedBluetoothDevice(macAddress)
        if (bluetoothDevice != null) {
            mDeviceMac = macAddress
            if (!mIsRunService) {
                startBafangService()
            } else {
                connectToBafangDevice(macAddress)
            }
        } else {
            // Not reported by the Bafang scan yet: the scan is started, and the scanner calls
            // back here when it finds this MAC.
            mDeviceMac = macAddress
            BafangSDKScanner.startScanning()
        }
    }

    private fun connectToBafangDevice(macAddress: String) {
        // Registers for BleManager's modified-state callbacks before the connect command goes out;
        // onDeviceDisconnected removes the registration again.
        BleManager.getInstance().addDeviceModifiedStateListener(this)
        createBroadcast(
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT",
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT_MAC",
            macAddress
        )
        onDeviceConnecting()
    }

    /**
     * Delivered only after subscribeNotify has added this object to LEVManager. This method reacts
     * only to CONNECTED for the stored MAC, and a null MAC never matches it. It does not change
     * mBikeConnectionState; that becomes CONNECTED only through the service's CONNECTED broadcast.
     */
    override fun onExternalSDKModifiedConnectionStateChanged(deviceMac: String?, connectionState: Int) {
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            if (mDeviceMac == deviceMac) {
                initEngineForEBikeConnection()
                GTMapViewer.getInstance().setBikeIdentifier(164, 2)
                LEVManager.getInstance().setEnableLEVLightManualSet(true, true)
                LEVManager.getInstance().setEnableLEVAssistManualSet(true, true)
            }
        }
    }

    /**
     * Always leaves the session freshly started: if isEbikeStarted is true, it is reset and
     * stopped first, so the second check then sees false and starts it. If it was false, only the
     * start runs.
     */
    private fun initEngineForEBikeConnection() {
        GTMapViewer.getInstance().setEbikeMACAddress(mDeviceMac)
        if (GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false
            GTMapViewer.getInstance().resetEbikeData()
            GTMapViewer.getInstance().stopEbike()
            BLELogger.BLEEvents.logBLE("Stop ebike invoked")
        }
        if (!GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = true
            GTMapViewer.getInstance().startEbike()
            BLELogger.BLEEvents.logBLE("Start ebike invoked")
        }
    }

    fun stopEngineEBikeConnection() {
        if (GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false
            GTMapViewer.getInstance().resetEbikeData()
            GTMapViewer.getInstance().stopEbike()
            BLELogger.BLEEvents.logBLE("Stop ebike invoked")
        }
    }

    /**
     * The overloads differ only in the type of the single extra; the Int form is private and
     * carries the lamp and auto-off values.
     */
    fun createBroadcast(type: String) {
        val result = Intent(type)
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(result)
    }

    fun createBroadcast(type: String, typeData: String, data: String) {
        val result = Intent(type)
        result.putExtra(typeData, data)
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(result)
    }

    fun createBroadcast(type: String, typeData: String, data: Boolean) {
        val result = Intent(type)
        result.putExtra(typeData, data)
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(result)
    }

    private fun createBroadcast(type: String, typeData: String, data: Int) {
        val result = Intent(type)
        result.putExtra(typeData, data)
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(result)
    }

    fun onDeviceConnecting() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTING
        // Broadcasts the new state as a connection-state intent so that listeners outside this
        // object see it.
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(createBroadcast(mBikeConnectionState))
        BLELogger.BLEEvents.logBLE("Bafang SDK Connecting")
    }

    fun onDeviceConnected() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTED
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(createBroadcast(mBikeConnectionState))
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        // Skipped when no MAC is stored or when the state is already DISCONNECTING. Because
        // onDeviceDisconnected runs straight after, the state ends as DISCONNECTED, so a later
        // disconnecting callback passes the guard again.
        if (mDeviceMac != "" && mBikeConnectionState != BluetoothProfile.STATE_DISCONNECTING) {
            mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTING
            LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(createBroadcast(mBikeConnectionState))
            // Sent after the DISCONNECTING state broadcast, which tells the service to drop its
            // link before the local session is stopped.
            createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DISCONNECT")
            onDeviceDisconnected()
        }
    }

    /**
     * mDeviceMac is kept, so a later CONNECTED report for the same MAC still restarts the engine
     * session.
     */
    fun onDeviceDisconnected() {
        mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTED
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance()).sendBroadcast(createBroadcast(mBikeConnectionState))
        stopEngineEBikeConnection()
        BleManager.getInstance().removeDeviceModifiedStateListener(this)
    }

    /**
     * Both state extras carry the same value. The device extra is the scanner's device for
     * mDeviceMac and may be null if the scanner never reported that MAC.
     */
    private fun createBroadcast(eventType: Int): Intent {
        val result = Intent("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE")
        result.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE", 0)
        result.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE", BafangSDKScanner.getSelectedBluetoothDevice(mDeviceMac))
        result.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE", eventType)
        result.putExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE", eventType)
        return result
    }

    fun setLampState(lampState: Int) {
        createBroadcast(
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP",
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP_STATE",
            lampState
        )
    }

    fun clearComputers() {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CLEAR_COMUTERS")
    }

    fun setAutoOffTimer(autoOff: Int) {
        createBroadcast(
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF",
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF_STATE",
            autoOff
        )
    }

    fun enableWalkAssist(enableWalkAsist: Boolean) {
        createBroadcast(
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ENABLE_WALK_ASSIST",
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_WALK_ASSIST",
            enableWalkAsist
        )
    }

    /**
     * true asks the service to raise the assist level, and false asks it to lower it; the step
     * size is left to the service.
     */
    fun setAssistLevel(assist: Boolean) {
        if (assist) {
            createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ASCEND_ASSIST_LEVEL")
        } else {
            createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DESCEND_ASSIST_LEVEL")
        }
    }

    /**
     * Needed before onExternalSDKModifiedConnectionStateChanged can fire; nothing in this object
     * calls it.
     */
    fun subscribeNotify() {
        LEVManager.getInstance().addExternalSDKDeviceListener(this)
    }
}
