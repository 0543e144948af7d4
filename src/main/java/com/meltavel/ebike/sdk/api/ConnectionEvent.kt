package com.meltavel.ebike.sdk.api

import com.meltavel.ebike.sdk.api.model.MeltavelBike
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike

/**
 * Sealed, so a "when" over the three events can be exhaustive without an else branch.
 */
sealed class ConnectionEvent {
    /**
     * Will be raised when either a new bike was connected or
     * the connection to a previously connected bike was resumed
     *
     * @param meltavelBike The connected bike
     */
    data class Connected(val meltavelBike: ConnectedMeltavelBike) : ConnectionEvent()

    /**
     * Will be raised when an already connected bike disconnected.
     *
     * [meltavelBike] The bike the SDK disconnected from, if a bike is connected.
     * Knowing about an already connected bike [meltavelBike] is *not* [Connected].
     * In case of an error, this may be null
     * [error] The error if the disconnection happened because of one,
     * otherwise the error is null. This is the case when e.g. the
     * connection was closed by the SDK consumer.
     */
    data class Disconnected(
        val meltavelBike: MeltavelBike? = null,
        val error: ConnectionError? = null
    ) : ConnectionEvent()

    /**
     * Will be raised when:
     * - a connection attempt with a new bike failed. The error state will be provided
     * - an internal error happens
     *
     * [error] the error that occurred during connection
     */
    data class ConnectionFailed(val error: ConnectionError) : ConnectionEvent()
}
