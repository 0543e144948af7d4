/*
 * A live battery sample behind the SDK interface; charging is judged only by the sign of
 * actualCurrent, so a current of exactly zero counts as not charging.
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.MeltavelLiveBatteryData

data class BatteryReading(
    override val batteryLevelRelative: Int,
    override val batteryLevelAbsolute: Int,
    override val actualCurrent: Double,
    override val actualVoltage: Double,
    override val temperature: Int,
) : MeltavelLiveBatteryData {
    // a negative current charges the battery
    override val isCharging get() = actualCurrent < 0
}
