/*
 * Holds drive unit details; scalar fields are nullable, but thrustFactors is always a list,
 * possibly empty.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotDriveUnit(
    val firmwareVersion: String?,
    val serialNumber: String?,
    val boardSerialNumber: String?,
    val wheelCircumference: Int?,
    val thrustFactors: List<TelemetryThrustFactor>
)
