/*
 * Formats each byte as two lowercase hex digits; a negative byte such as -1 shows as ff.
 */
package app.ebike.util

object ByteFormatter {
    /** Hex bytes separated by spaces, e.g. "0a ff 01". */
    fun format(bytes: ByteArray): String = bytes.joinToString(" ") { "%02x".format(it) }
}
