/*
 * Brand read by Jackson, with a non-null name and optional image URL; extra JSON fields are
 * ignored.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class RemoteBrand(
    val name: String,
    val imageUrl: String?,
)
