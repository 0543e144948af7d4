/*
 * Ties one bike's metrics to a creation time; the snapshot is nullable and may be absent.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import java.util.Date

internal data class TelemetryDataRecord(
    val bikeId: String,
    val createdAt: Date,
    val metrics: TelemetryDataMetrics,
    val snapshot: TelemetryDataRecordSnapshot?
)
