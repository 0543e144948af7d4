/*
 * Bundles one live sample's parts behind the SDK interface; activeErrors reads each error byte as
 * unsigned and drops duplicates, so the bytes 0, 5, -1, 5 give the codes "5" and "255".
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.MeltavelLiveData

/**
 * One live reading of the bike.
 */
data class BikeReading(
    val driveUnit: DriveUnitReading,
    val battery: BatteryReading,
    val hmi: HmiReading,
) : MeltavelLiveData {
    override val hmiData get() = hmi
    override val batteryData get() = battery
    override val driveUnitData get() = driveUnit
    /**
     * For example, 10.0 A at 36.0 V gives 360.0; a charging, negative current makes the result
     * negative.
     */
    override val driveUnitPower get() = battery.actualCurrent * battery.actualVoltage

    /**
     * The codes of the errors the drive unit reports: each non-zero error byte is one code.
     */
    fun activeErrors(): Set<String> =
        driveUnit.recentErrors.filter { it.toInt() != 0 }.map { (it.toInt() and 0xFF).toString() }.toSet()
}
