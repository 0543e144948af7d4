package com.meltavel.ebike.sdk.api

import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeControlManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager

/**
 * Interface to support accessing the manager relevant to a specific feature.
 */
interface ManagerProvider {
    /**
     * Each manager is exposed separately, so a feature can depend on this interface and use only
     * the manager it needs.
     */
    val connectionManager: BikeConnectionManager
    val bikeInformationManager: BikeInformationManager
    val bikeControlManager: BikeControlManager
    val bikeErrorManager: BikeErrorManager
}
