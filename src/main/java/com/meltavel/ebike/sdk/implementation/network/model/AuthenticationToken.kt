/*
 * Token response mapped from snake_case JSON; the expiry time is fixed when the object is built,
 * and bike ids are parsed from scope.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

private val bikeIdRegex = Regex("bike:\\w{4}_\\d{3}_\\d{8}_\\d{5}")

@Suppress("ConstructorParameterNaming")
internal data class AuthenticationToken(
    @JsonProperty("access_token")
    val accessToken: String,
    @JsonProperty("token_type")
    val tokenType: String,
    @JsonProperty("expires_in")
    val expiresIn: Long,
    @JsonProperty("refresh_token")
    val refreshToken: String,
    val scope: String,
    val expirationDate: Date = Date(Date().time + 1000 * expiresIn)
) {
    // Prefix is stripped from each match, so bike:ABCD_123_12345678_12345 becomes
    // ABCD_123_12345678_12345.
    val bikeIds: List<String> = bikeIdRegex.findAll(scope).map(MatchResult::value).map { it.replace("bike:", "") }.toList()

    // The default expirationDate is construction time plus expiresIn seconds.
    val isExpired get() = Date().after(expirationDate)

    fun isValid(bikeId: String) = scope.contains(bikeId)
}
