/*
 * Models a serial GATT queue: each command wraps one BluetoothGatt call, and small Runnables do
 * the queue work. CommandStartTask appends a command and starts it when the queue was empty. A
 * completion removes the pending timeout from connection.handler. CommandTimeout pops the head,
 * fails it and moves on. The failure and success tasks hand each outcome to the command's
 * callback.
 */
package app.ble.gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.util.popHead
import app.ble.api.Notification
import java.util.UUID

/**
 * One GATT operation of a [BleConnection]'s queue. [start] returns false when the operation could
 * not be started; a [timeout] of -1 means none.
 */
internal sealed class Command(
    val gatt: BluetoothGatt,
    val timeout: Long,
    val timeoutAction: CommandTimeout
) {
    abstract fun start(): Boolean

    class ReadCommand(
        gatt: BluetoothGatt,
        timeout: Long,
        timeoutAction: CommandTimeout,
        private val characteristic: BluetoothGattCharacteristic,
        val callback: (Result<Notification>) -> Unit
    ) : Command(gatt, timeout, timeoutAction) {
        override fun start() = gatt.readCharacteristic(characteristic)
    }

    class WriteCommand(
        gatt: BluetoothGatt,
        timeout: Long,
        timeoutAction: CommandTimeout,
        private val characteristic: BluetoothGattCharacteristic,
        private val data: ByteArray,
        val callback: (Result<Notification>) -> Unit
    ) : Command(gatt, timeout, timeoutAction) {
        override fun start(): Boolean {
            // The value is set on the characteristic object just before the write, so it is what
            // gets sent for this command.
            characteristic.value = data
            return gatt.writeCharacteristic(characteristic)
        }
    }

    class DescriptorWriteCommand(
        gatt: BluetoothGatt,
        timeout: Long,
        timeoutAction: CommandTimeout,
        val isEnable: Boolean,
        private val descriptor: BluetoothGattDescriptor,
        val callback: (Result<UUID>) -> Unit
    ) : Command(gatt, timeout, timeoutAction) {
        override fun start() = gatt.writeDescriptor(descriptor)
    }
}

/** Fails the command at the head of the queue when its result doesn't come in time. */
internal class CommandTimeout(private val connection: BleConnection) : Runnable {
    override fun run() {
        // On an empty queue popHead gives null, and then nothing is failed or restarted.
        val command = connection.commandQueue.popHead() ?: return
        BleConnection.failCommand(connection, command, "Operation timed out")
        // Starts the next command, so one lost result doesn't stall the queue.
        connection.processQueue()
    }
}

/** Queues the command; it starts at once when nothing else is queued. */
internal class CommandStartTask(
    private val connection: BleConnection,
    private val command: Command
) : Runnable {
    override fun run() {
        connection.commandQueue.add(command)
        // A size of 1 means the queue was empty before; otherwise the command waits until
        // processQueue runs again. For example, with a write in flight, an added read makes the
        // size 2 and doesn't start.
        if (connection.commandQueue.size == 1) {
            connection.processQueue()
        }
    }
}

/** The command has its result: its timeout is dropped. */
internal class CommandCompleteTask(
    private val connection: BleConnection,
    private val command: Command
) : Runnable {
    override fun run() {
        // This only cancels the timeout; it neither pops the command nor calls its callback.
        connection.handler.removeCallbacks(command.timeoutAction)
    }
}

internal class CommandFailureTask(
    private val connection: BleConnection,
    private val command: Command,
    private val status: Int
) : Runnable {
    override fun run() {
        // BleConnection.errorMessage turns the GATT status into the error text.
        BleConnection.failCommand(connection, command, BleConnection.errorMessage(status))
    }
}

/**
 * Descriptor writes fail through the same task as reads and writes.
 */
internal typealias DescriptorFailureTask = CommandFailureTask

internal class DescriptorSuccessTask(
    private val command: Command.DescriptorWriteCommand,
    private val descriptor: BluetoothGattDescriptor?
) : Runnable {
    override fun run() {
        // Reports the UUID of the descriptor's characteristic, not the descriptor's own;
        // descriptor!! throws when it is null.
        command.callback(Result.success(descriptor!!.characteristic.uuid))
    }
}

internal class WriteSuccessTask(
    private val command: Command.WriteCommand,
    private val value: CharacteristicValue
) : Runnable {
    override fun run() {
        command.callback(Result.success(value))
    }
}

internal class ReadSuccessTask(
    private val command: Command.ReadCommand,
    private val value: CharacteristicValue
) : Runnable {
    override fun run() {
        command.callback(Result.success(value))
    }
}
