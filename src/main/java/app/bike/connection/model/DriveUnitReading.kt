/*
 * One live drive unit sample; recentErrors stays as raw bytes outside the interface, and
 * BikeReading.activeErrors turns its non-zero bytes into codes.
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.model.MeltavelLiveDriveUnitData

data class DriveUnitReading(
    override val supportProfile: SupportProfile?,
    override val bikeSpeed: Double,
    override val estimatedRange: Double,
    override val odometer: Double,
    override val motorTemperature: Int,
    override val pedalTorque: Double,
    override val treadleCadence: Double,
    override val treadlePower: Int,
    override val pushingHelp: Boolean,
    override val light: Boolean,
    val recentErrors: ByteArray,
) : MeltavelLiveDriveUnitData
