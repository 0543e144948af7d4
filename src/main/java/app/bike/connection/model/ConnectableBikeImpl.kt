/*
 * A scan result behind the SDK interface; bikeId returns name, and identifier is kept separate
 * from it.
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike

/**
 * A bike seen by the scan; its advertised name is its bike id.
 */
data class ConnectableBikeImpl(
    val name: String,
    override val identifier: String,
    override val rssi: Int,
    override val pairingEnabled: Boolean
) : ConnectableMeltavelBike {
    override val bikeId get() = name
}
