/*
 * Holds the types shared by the BLE scan and connection code: reasons a scan or connection stops,
 * exceptions that carry or stand for them, Bluetooth on/off events, retry settings and the
 * scanned-device model.
 */
package ble.core

/** Why a scan or a connection can't go on. */
sealed class BleEvent

object BluetoothOffState : BleEvent()
object LocationServicesDisabledEvent : BleEvent()
object FineLocationPermissionMissing : BleEvent()
object ScanCalledTooFrequently : BleEvent()
object ScanActiveTooLong : BleEvent()
object ScanEntersOpportunisticMode : BleEvent()
object UnknownBleEvent : BleEvent()

/**
 * The message is the simple class name of the reason, for example BluetoothOffState.
 */
class BleException(val reason: BleEvent) : Exception(reason.javaClass.simpleName)
class BondCanceledException : Exception()
class DeviceAlreadyDisconnectedException : Exception()

enum class BluetoothEvent { BLUETOOTH_STATUS_CHANGE }
enum class BluetoothEventResult { ENABLED, DISABLED }

class RetryConfig(val maxAttempts: Int)

class Advertisement(val flags: Int)

/** A device seen by a scan; [identifier] is its MAC address. */
class ScannedDevice(
    val identifier: String,
    val name: String?,
    val rssi: Int,
    val advertisement: Advertisement
)
