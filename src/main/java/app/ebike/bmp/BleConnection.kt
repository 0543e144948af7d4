/*
 * Declares the link that the bike messaging layer talks through. Writes and notification switches
 * suspend until the device answers, and end with a value or with the Throwable that stopped them.
 * Incoming notifications of one characteristic arrive on a channel.
 */
package app.ebike.bmp

import app.ble.api.Notification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import net.grandcentrix.either.Either
import java.util.UUID

/**
 * A bike's BLE link as the messaging layer uses it: suspending writes and notification switches,
 * and the notifications of a characteristic as a channel.
 */
interface BleConnection {
    suspend fun write(uuid: UUID, data: ByteArray): Either<Throwable, Notification>

    suspend fun setNotify(uuid: UUID, enable: Boolean): Either<Throwable, UUID>

    /** Notifications of [uuid] until [scope] ends. */
    fun notifications(uuid: UUID, scope: CoroutineScope): ReceiveChannel<Notification>

    /** Fails with DeviceAlreadyDisconnectedException when the link is already down. */
    fun disconnect(): Either<Throwable, Unit>
}
