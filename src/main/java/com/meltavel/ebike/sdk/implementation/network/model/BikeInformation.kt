/*
 * Bike details read from JSON, with unknown fields ignored; frame number, components and factory
 * settings are declared nullable, unlike the rest.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class BikeInformation(
    val bikeId: String,
    val productionDate: String,
    val frameNumber: String?,
    val oemName: String,
    val model: RemoteModel,
    val brand: RemoteBrand,
    val components: RemoteComponents?,
    val factorySettings: RemoteFactorySettings?
)
