package com.meltavel.ebike.sdk.api

import com.meltavel.ebike.sdk.api.model.MeltavelBike

/**
 * Errors raised to the listeners registered with BikeInformationManager.registerErrorListener.
 */
sealed class BikeInformationError {
    /**
     * The backend does not know the connected [bike].
     */
    data class BikeNotFound(val bike: MeltavelBike) : BikeInformationError()
}
