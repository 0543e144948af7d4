/*
 * Holds battery readings, all nullable, so each can be missing independently; charging state is a
 * nullable Boolean.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class TelemetryDataRecordBattery(
    val batteryLevelRelative: Int?,
    val batteryLevelAbsolute: Int?,
    val actualCurrent: Int?,
    val actualVoltage: Int?,
    val isCharging: Boolean?,
    val temperature: Int?
)
