/*
 * Model read by Jackson, with a non-null name and optional image URL; extra fields are ignored.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class RemoteModel(
    val name: String,
    val imageUrl: String?,
)
