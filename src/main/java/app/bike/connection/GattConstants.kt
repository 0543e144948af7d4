/*
 * The UUIDs are parsed once, when the object is first used; all three share every group but the
 * last, which tells scan, write and notify apart.
 */
package app.bike.connection

import java.util.UUID

/**
 * The bike's GATT identifiers: the service it advertises and the characteristics BMP messages are
 * written to and notified on. The values are this project's own; the bike stand-in uses the same.
 */
object GattConstants {
    val SCAN_UUID: UUID = UUID.fromString("6d656c74-6176-656c-0000-000000000001")
    val WRITE_CHARACTERISTIC_UUID: UUID = UUID.fromString("6d656c74-6176-656c-0000-000000000002")
    val NOTIFY_CHARACTERISTIC_UUID: UUID = UUID.fromString("6d656c74-6176-656c-0000-000000000003")
}
