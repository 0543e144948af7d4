/*
 * Wraps one characteristic's UUID, properties and bytes as a Notification, and pairs a service
 * UUID with a notification callback for listener lists.
 */
package app.ble.gatt

import app.ble.api.Notification
import java.nio.ByteBuffer
import java.util.UUID

class ByteReader(val buffer: ByteBuffer)

class CharacteristicValue(
    val uuid: UUID,
    val properties: Int,
    override val value: ByteReader
) : Notification

/** Receives the notifications of the characteristic [serviceUuid]. */
internal class CharacteristicListener(
    val serviceUuid: UUID,
    val callback: (Notification) -> Unit
)
