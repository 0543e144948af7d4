package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.model.BikeError

/**
 * Errors arrive as a whole list per callback, so an empty list can be delivered and a listener
 * should treat each call as the current set rather than an increment.
 */
interface BikeErrorManager {

    /**
     * Registers a listener to determine whether an error has occurred.
     * @param bikeErrorListener a listener which provides information about errors occurring within the bike components
     */
    @Suppress("unused")
    fun registerErrorListener(bikeErrorListener: (List<BikeError>) -> Unit)

    /**
     * Unregisters a listener that previously was registered with [registerErrorListener].
     * @param bikeErrorListener listener which was previously registered with [registerErrorListener]
     */
    @Suppress("unused")
    fun unregisterErrorListener(bikeErrorListener: (List<BikeError>) -> Unit)
}
