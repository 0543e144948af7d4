/*
 * Wraps Android's uptime clock, which doesn't advance during deep sleep.
 */
package app.ble.gatt

/** Time source of the command pacing. */
internal class SystemClock {
    fun uptimeMillis(): Long = android.os.SystemClock.uptimeMillis()
}
