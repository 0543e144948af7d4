package app.ble.api

import app.ble.gatt.ByteReader

/**
 * A characteristic value as notified, read or written.
 */
interface Notification {
    val value: ByteReader?
}
