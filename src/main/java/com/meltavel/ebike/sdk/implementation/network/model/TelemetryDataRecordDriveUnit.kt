/*
 * Holds drive unit readings: bikeSpeed is the only required value, and every other field is
 * nullable, so it may be missing. Light and pushingHelp are nullable flags.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class TelemetryDataRecordDriveUnit(
    val bikeSpeed: Int,
    val treadleCadence: Int?,
    val treadlePower: Int?,
    val supportProfile: Int?,
    val odometer: Int?,
    val pedalTrq: Int?,
    val light: Boolean?,
    val motorTemperature: Int?,
    val pushingHelp: Boolean?,
    val estimatedRange: Int?
)
