/*
 * Display details read by Jackson, with nullable serial and firmware; unknown JSON fields are
 * skipped.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class RemoteDisplay(
    val serialNumber: String?,
    val firmwareVersion: String?,
)
