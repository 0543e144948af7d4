/*
 * Exception types of the BLE layer; InvalidConfig is a single shared instance, so its stack trace
 * is the one captured when the object was first initialized.
 */
package app.ble.api

class ConnectionError(cause: Throwable? = null) : Exception(cause)

sealed class ConfigErrors(message: String) : Exception(message) {
    object InvalidConfig : ConfigErrors("MTU must be 0 or 23..517")
}

class DisconnectedException : Exception()
class MtuFailed : Exception()
class NotConnected : Exception()
class ServiceDiscoveryFailed : Exception()
class CharacteristicNotFound : Exception()
class NotificationEnableFailed : Exception()
class NotificationDisableFailed : Exception()
/**
 * Only the read and write failures carry a message.
 */
class ReadFailedException(message: String) : Exception(message)
class WriteFailedException(message: String) : Exception(message)
