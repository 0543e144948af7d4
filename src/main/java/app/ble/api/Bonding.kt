/*
 * Groups the bond states passed to bond callbacks and to BondStateReceiver.
 */
package app.ble.api

object Bonding {
    enum class BondStatus { BONDED, BONDING, NOT_BOND }
}
