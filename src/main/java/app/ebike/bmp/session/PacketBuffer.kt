/*
 * Wraps outgoing messages with split and reassembles incoming notification bytes with push, which
 * keeps partial data in pending across calls; clear drops a partial frame.
 */
package app.ebike.bmp.session

/**
 * Frames BMP messages on the BLE link: two bytes of length (big-endian), then the message.
 * Notified bytes are gathered until a whole frame is in, which then goes to the listener.
 */
class PacketBuffer {

    private var listener: ((ByteArray) -> Unit)? = null
    private var pending = ByteArray(0)

    fun setListener(listener: (ByteArray) -> Unit) {
        this.listener = listener
    }

    fun split(payload: ByteArray): ByteArray =
        byteArrayOf((payload.size shr 8).toByte(), payload.size.toByte()) + payload

    @Synchronized
    fun push(bytes: ByteArray) {
        pending += bytes
        while (pending.size >= 2) {
            // Example: leading bytes 01 02 give a length of 258, so nothing is delivered until 260
            // bytes are pending.
            val length = ((pending[0].toInt() and 0xff) shl 8) or (pending[1].toInt() and 0xff)
            if (pending.size < 2 + length) return
            val frame = pending.copyOfRange(2, 2 + length)
            pending = pending.copyOfRange(2 + length, pending.size)
            // Several frames gathered in one push are delivered in order, and the listener runs
            // while the lock is held.
            listener?.invoke(frame)
        }
    }

    @Synchronized
    fun clear() {
        pending = ByteArray(0)
    }
}
