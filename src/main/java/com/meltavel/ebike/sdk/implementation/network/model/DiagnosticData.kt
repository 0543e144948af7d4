/*
 * Error texts grouped by locale; findError returns the first match for locale and code, or null.
 */
package com.meltavel.ebike.sdk.implementation.network.model

internal data class DiagnosticData(
    val locales: List<LocaleDiagnosticData>
) {
    fun findError(locale: String, code: String) = locales.find { it.locale == locale }?.errors?.find { it.errorCode == code }
}
