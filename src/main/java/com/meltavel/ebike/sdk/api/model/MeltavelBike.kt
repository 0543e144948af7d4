package com.meltavel.ebike.sdk.api.model

/**
 * Common base of scanned and connected bikes, so bikeId is the value to compare them by.
 */
interface MeltavelBike {
    /**
     * Represents the bike serial number.
     */
    @Suppress("unused")
    val bikeId: String
}
