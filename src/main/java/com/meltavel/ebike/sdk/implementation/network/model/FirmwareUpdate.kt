/*
 * Firmware update status, holding only the drive unit's state.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class FirmwareUpdate(
    val driveUnit: DriveUnit
)
