/*
 * Wraps an error code with optional texts; toString shows only the code and title, for example
 * BikeErrorInfo(12, Overheat).
 */
package app.bike.connection.model

import com.meltavel.ebike.sdk.api.model.BikeError

/**
 * An error the bike reports; title and description are empty when the backend has no text for it.
 */
class BikeErrorInfo(title: String?, description: String?, override val errorCode: String) : BikeError {
    override val title = title ?: ""
    override val description = description ?: ""

    override fun toString() = "BikeErrorInfo($errorCode, $title)"
}
