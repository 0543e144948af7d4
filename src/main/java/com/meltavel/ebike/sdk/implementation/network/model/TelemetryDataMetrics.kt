/*
 * Bundles drive unit, battery and HMI readings with error codes; keeping codes in a set drops
 * duplicates.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class TelemetryDataMetrics(
    val driveUnit: TelemetryDataRecordDriveUnit,
    val battery: TelemetryDataRecordBattery,
    val hmi: TelemetryDataRecordHMI,
    val errorCodes: Set<String>
)
