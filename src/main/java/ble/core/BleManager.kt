/*
 * Wraps the Android Bluetooth adapter for finding bikes. A broadcast receiver reports Bluetooth
 * turning on and off, preconditionErrors lists what blocks a scan, and scanForBikes runs a
 * low-latency filtered scan whose results are tracked by MAC address. A once-a-second main-looper
 * sweep removes devices that have gone quiet, and stopScan ends both the scan and that sweep.
 * Bonding and connecting go through a BondHandler built on the GATT manager.
 */
package ble.core

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import app.ble.gatt.BleConnection
import java.util.UUID
import app.ble.gatt.BleManager as GattManager
import app.ble.gatt.SystemClock as CommandClock

/**
 * Scans for bikes, reports the Bluetooth state and hands out the bonding and connection of a bike.
 */
class BleManager internal constructor(private val context: Context) {

    private val gattManager = GattManager(context)
    /**
     * Runs the disappearance sweep on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read from the GATT manager on every access; callers treat null the same as Bluetooth being
     * off.
     */
    private val adapter get() = gattManager.bluetoothManager().adapter
    /**
     * Callback of the current scan, or null when no scan is running; the sweep compares against it
     * to learn whether its scan is still current.
     */
    private var scanCallback: ScanCallback? = null
    /**
     * Maps a MAC address to the device and the elapsedRealtime of its last result; it decides
     * between add and update and feeds the sweep.
     */
    private val lastSeen = HashMap<String, Pair<ScannedDevice, Long>>()

    fun setBluetoothListener(listener: (BluetoothEvent, BluetoothEventResult) -> Unit) {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Intermediate states such as turning on or turning off are ignored, so the
                // listener hears only the final state.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> listener(BluetoothEvent.BLUETOOTH_STATUS_CHANGE, BluetoothEventResult.ENABLED)
                    BluetoothAdapter.STATE_OFF -> listener(BluetoothEvent.BLUETOOTH_STATUS_CHANGE, BluetoothEventResult.DISABLED)
                }
            }
        }, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /**
     * Collects every failing check rather than stopping at the first. With includeLocation false
     * only Bluetooth is checked, so the result is either empty or BluetoothOffState.
     */
    fun preconditionErrors(includeLocation: Boolean): List<BleEvent> {
        val errors = mutableListOf<BleEvent>()
        if (adapter?.isEnabled != true) {
            errors.add(BluetoothOffState)
        }
        if (includeLocation) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                errors.add(FineLocationPermissionMissing)
            }
            // A missing LocationManager counts as location being off.
            if (context.getSystemService(LocationManager::class.java)?.isLocationEnabled != true) {
                errors.add(LocationServicesDisabledEvent)
            }
        }
        return errors
    }

    /**
     * Scans for devices advertising one of [filters]. A device seen again is an update; one not seen
     * for [deviceDisappearedTimeoutS] seconds is removed.
     */
    fun scanForBikes(
        onAdd: (ScannedDevice) -> Unit,
        onRemove: (ScannedDevice) -> Unit,
        onUpdate: (ScannedDevice) -> Unit,
        onError: (BleEvent) -> Unit,
        filters: List<UUID>,
        deviceDisappearedTimeoutS: Int
    ) {
        // Stopping first also clears lastSeen, so every device of the new scan is reported through
        // onAdd again.
        stopScan()
        // A disabled adapter gives no scanner; that is reported as BluetoothOffState and nothing
        // is started.
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
        if (scanner == null) {
            onError(BluetoothOffState)
            return
        }
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val device = ScannedDevice(
                    result.device.address,
                    result.scanRecord?.deviceName,
                    result.rssi,
                    Advertisement(result.scanRecord?.advertiseFlags ?: 0)
                )
                // put returns the previous entry, so the first sighting calls onAdd and later ones
                // call onUpdate, each refreshing the timestamp.
                val known = lastSeen.put(device.identifier, device to SystemClock.elapsedRealtime())
                if (known == null) onAdd(device) else onUpdate(device)
            }

            override fun onScanFailed(errorCode: Int) {
                // The scan is not restarted here, and scanCallback stays set, so the sweep keeps
                // running until stopScan.
                onError(if (errorCode == SCAN_FAILED_SCANNING_TOO_FREQUENTLY) ScanCalledTooFrequently else UnknownBleEvent)
            }
        }
        scanCallback = callback
        // An empty filters list gives a scan with no filtering.
        scanner.startScan(
            filters.map { ScanFilter.Builder().setServiceUuid(ParcelUuid(it)).build() },
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            callback
        )
        handler.postDelayed(object : Runnable {
            override fun run() {
                // The runnable is never removed from the handler, so this identity check is what
                // ends the loop once stopScan or a newer scan replaces the callback.
                if (scanCallback !== callback) return
                // Example: with a 10 s timeout at elapsedRealtime 50000, entries last seen before
                // 40000 are removed.
                val oldest = SystemClock.elapsedRealtime() - deviceDisappearedTimeoutS * 1000L
                // filter copies the matches first, so removing them from lastSeen inside forEach
                // does not disturb the iteration.
                lastSeen.values.filter { it.second < oldest }.forEach { (device, _) ->
                    lastSeen.remove(device.identifier)
                    onRemove(device)
                }
                handler.postDelayed(this, 1000)
            }
        }, 1000)
    }

    fun stopScan() {
        // Nothing is stopped when no scan runs or the scanner is gone, but the state is reset
        // either way.
        scanCallback?.let { adapter?.bluetoothLeScanner?.stopScan(it) }
        scanCallback = null
        lastSeen.clear()
    }

    /**
     * Each call builds a new BleConnection and clock instead of reusing one.
     */
    fun bondFor(identifier: String) = BondHandler(BleConnection(gattManager, identifier, CommandClock()))

    private companion object {
        // ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY, public from API 33
        const val SCAN_FAILED_SCANNING_TOO_FREQUENTLY = 6
    }
}
