package app.ble.gatt

import app.ble.api.Notification2
import java.nio.ByteBuffer
import java.util.UUID

class ByteReader(val buffer: ByteBuffer)

class CharacteristicValue(
    val uuid: UUID,
    val properties: Int,
    override val value: ByteReader
) : Notification2

/** Receives the notifications of the characteristic [serviceUuid]. */
internal class CharacteristicListener(
    val serviceUuid: UUID,
    val callback: (Notification2) -> Unit
)
