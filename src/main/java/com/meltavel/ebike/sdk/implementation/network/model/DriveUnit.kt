/*
 * Firmware version of the drive unit and whether an update is available.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class DriveUnit(
    val firmwareVersion: String,
    val firmwareUpdateAvailable: Boolean
)
