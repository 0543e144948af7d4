package com.meltavel.ebike.sdk.api.model

/**
 * Produced by a scan; identifier may be a shortcut name rather than bikeId, and rssi nearer zero
 * means a stronger signal, e.g. -60 beats -85.
 */
interface ConnectableMeltavelBike : MeltavelBike {

    /**
     * Represents a flag indicating whether the bike is currently non-paired and needs a pairing.
     */
    @Suppress("unused")
    val pairingEnabled: Boolean

    /**
     * Represents the Shortcut name or serial number.
     */
    @Suppress("unused")
    val identifier: String

    /**
     * Represents the RSSI (Received Signal Strength Indication) of the connectable bike.
     * RSSI is an indicator of the power level being received by the BL unit after any fixed network losses have been felt.
     * If the RSSI is high then the link quality is better.
     *
     * The signal strength varies from -127 dBm to +126 dBm. This is the received signal strength value.
     * There are several levels of signal strength.
     * -120 dBm is the weakest and -40 dBm is the strongest, and we consider -80 dBm as the signal strength threshold.
     * The more negative the RSSI value, the worse the received signal strength.
     */
    @Suppress("unused")
    val rssi: Int
}
