/*
 * Battery details read by Jackson, with nullable serial and firmware; unknown JSON fields are
 * ignored.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class RemoteBattery(
    val serialNumber: String?,
    val firmwareVersion: String?,
)
