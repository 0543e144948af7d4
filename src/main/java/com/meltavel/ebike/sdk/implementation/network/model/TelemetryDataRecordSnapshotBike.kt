/*
 * Wraps one nullable serial number, so a bike record may carry none.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotBike(
    val serialNumber: String?
)
