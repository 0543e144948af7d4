/*
 * One error's title and description, found by its error code.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class ErrorData(
    val title: String,
    val description: String,
    val errorCode: String
)
