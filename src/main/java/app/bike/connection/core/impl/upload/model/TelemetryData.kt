/*
 * The key, bike and token an upload needs; token is null when there is none.
 */
package app.bike.connection.core.impl.upload.model

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken

internal data class TelemetryData(
    val apiKey: String,
    val bikeId: String,
    val serialNumber: String,
    val token: AuthenticationToken?
)
