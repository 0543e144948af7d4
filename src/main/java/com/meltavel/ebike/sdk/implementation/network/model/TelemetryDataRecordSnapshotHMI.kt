/*
 * Pairs a nullable firmware version with a nullable serial number for the HMI.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotHMI(
    val firmwareVersion: String?,
    val serialNumber: String?
)
