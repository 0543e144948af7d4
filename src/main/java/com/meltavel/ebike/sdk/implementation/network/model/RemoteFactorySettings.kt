/*
 * Factory settings read by Jackson, holding only optional drive unit settings; unknown fields are
 * skipped.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class RemoteFactorySettings(
    val driveUnit: RemoteFactorySettingsDriveUnit?,
)
