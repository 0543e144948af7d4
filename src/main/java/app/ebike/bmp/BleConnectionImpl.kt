/*
 * Bridges a callback-based BleDevice to the suspending BleConnection. Each command registers one
 * device callback and suspends until that callback fires. Notifications flow from a characteristic
 * listener into a channel that the caller's scope closes.
 */
package app.ebike.bmp

import app.ble.api.BleDevice
import app.ble.api.NotConnected
import app.ble.api.Notification
import ble.core.DeviceAlreadyDisconnectedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.suspendCancellableCoroutine
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import java.util.UUID
import kotlin.coroutines.resume

/**
 * [BleConnection] over the callbacks of [device].
 */
class BleConnectionImpl(private val device: BleDevice) : BleConnection {

    /**
     * The device gets a 2000 ms timeout, and the coroutine resumes with whatever Result its
     * callback delivers, success or failure.
     */
    override suspend fun write(uuid: UUID, data: ByteArray): Either<Throwable, Notification> =
        suspendCancellableCoroutine { cont ->
            device.writeCharacteristic(uuid, data, COMMAND_TIMEOUT_MS, 1) { cont.resume(it.toEither()) }
        }

    override suspend fun setNotify(uuid: UUID, enable: Boolean): Either<Throwable, UUID> =
        suspendCancellableCoroutine { cont ->
            device.setNotification(uuid, enable, COMMAND_TIMEOUT_MS, 1) { cont.resume(it.toEither()) }
        }

    override fun notifications(uuid: UUID, scope: CoroutineScope): ReceiveChannel<Notification> {
        // With unlimited capacity, trySend from the listener fails only once the channel is
        // closed, never because the buffer is full.
        val channel = Channel<Notification>(Channel.UNLIMITED)
        device.addCharacteristicListener(uuid) { channel.trySend(it) }
        // When the scope's context has no Job, this does nothing and the channel is not closed
        // here.
        scope.coroutineContext[Job]?.invokeOnCompletion { channel.close() }
        return channel
    }

    override fun disconnect(): Either<Throwable, Unit> = try {
        device.disconnect()
        Success(Unit)
    } catch (e: NotConnected) {
        // Only NotConnected is mapped; any other exception from the device propagates to the
        // caller.
        Failure(DeviceAlreadyDisconnectedException())
    }

    private fun <T> Result<T>.toEither(): Either<Throwable, T> = fold({ Success(it) }, { Failure(it) })

    private companion object {
        const val COMMAND_TIMEOUT_MS = 2000L
    }
}
