/*
 * Holds HMI readings; all three are nullable, so any of them may be absent.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class TelemetryDataRecordHMI(
    val tripDistance: Int?,
    val currentScaling: Int?,
    val supportProfileScale: Int?
)
