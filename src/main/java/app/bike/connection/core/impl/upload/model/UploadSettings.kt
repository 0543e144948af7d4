package app.bike.connection.core.impl.upload.model

/**
 * What an upload outside the SDK's session needs: the key, the bike and the token.
 */
internal data class UploadSettings(val telemetryData: TelemetryData)
