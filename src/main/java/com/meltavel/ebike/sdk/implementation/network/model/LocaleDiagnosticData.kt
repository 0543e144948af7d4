/*
 * Error entries for one locale, searched by DiagnosticData.findError.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class LocaleDiagnosticData(
    val locale: String,
    val errors: List<ErrorData>
)
