package app.ble.api

/**
 * mtu 0 keeps the default MTU; delays and the interval are in milliseconds.
 */
data class ConnectionConfig(
    val mtu: Int = 0,
    val mtuRequestDelay: Long = 0,
    val discoveryDelay: Long = 0,
    val minCommandInterval: Long = 0
)
