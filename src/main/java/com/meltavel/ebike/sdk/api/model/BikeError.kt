package com.meltavel.ebike.sdk.api.model

/**
 * A single reported fault; errorCode identifies it while title and description are the
 * rider-facing texts.
 */
interface BikeError {

    /**
     * Represents the error code of the error.
     */
    @Suppress("unused")
    val errorCode: String

    /**
     * Represents the title of information text shown to the rider.
     */
    @Suppress("unused")
    val title: String

    /**
     * Represents the description of information text shown to the rider.
     */
    @Suppress("unused")
    val description: String
}
