/*
 * Holds a batch of telemetry records as a single list.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class TelemetryData(val records: List<TelemetryDataRecord>)
