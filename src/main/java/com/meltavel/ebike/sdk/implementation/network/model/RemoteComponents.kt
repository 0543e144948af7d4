/*
 * Drive unit, display and battery parts read by Jackson; any of them may be absent, and unknown
 * fields are skipped.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class RemoteComponents(
    val driveUnit: RemoteDriveUnit?,
    val display: RemoteDisplay?,
    val battery: RemoteBattery?,
)
