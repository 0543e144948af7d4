/*
 * Holds battery details in which every field is nullable, so any value may be absent.
 */
package com.meltavel.ebike.sdk.implementation.network.model

data class TelemetryDataRecordSnapshotBattery(
    val firmwareVersion: String?,
    val serialNumber: String?,
    val stateOfHealth: Int?,
    val loadCycles: Int?,
    val fullChargeCapacity: Int?
)
