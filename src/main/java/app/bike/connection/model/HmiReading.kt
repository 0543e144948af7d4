/*
 * The live HMI values: current scaling, profile scale and trip distance.
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.MeltavelLiveHMIData

data class HmiReading(
    override val currentScaling: Int,
    override val supportProfileScale: Int,
    override val tripDistance: Double,
) : MeltavelLiveHMIData
