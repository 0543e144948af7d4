/*
 * Maps support profiles to ints 0–4; from throws on an unmatched int, and getNextSupportProfile
 * steps up one, wrapping BOOST to OFF.
 */
package com.meltavel.ebike.sdk.api

enum class SupportProfile(var value: Int) {
    OFF(0),
    ECO(1),
    TOUR(2),
    SPORT(3),
    BOOST(4),
    ;

    companion object {
        fun from(value: Int) = values().first { it.value == value }
    }

    fun getNextSupportProfile() : SupportProfile {
        return if (this === values().last()) {
            values().first()
        } else {
            from(value + 1)
        }
    }

}
