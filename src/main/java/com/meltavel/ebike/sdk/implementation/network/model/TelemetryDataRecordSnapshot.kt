/*
 * Combines bike, HMI, drive unit and battery records into one snapshot, all four required and
 * non-null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshot(
    val bike: TelemetryDataRecordSnapshotBike,
    val hmi: TelemetryDataRecordSnapshotHMI,
    val driveUnit: TelemetryDataRecordSnapshotDriveUnit,
    val battery: TelemetryDataRecordSnapshotBattery
)
