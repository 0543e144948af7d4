/*
 * Nullable support level list and maxThrustFactor read by Jackson; unknown JSON fields are
 * skipped.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class RemoteFactorySettingsDriveUnit(
    val supportLevel: List<Int>?,
    val maxThrustFactor: Int?,
)
