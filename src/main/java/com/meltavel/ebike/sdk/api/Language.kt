package com.meltavel.ebike.sdk.api

/**
* The language that specifies the language of the user
* The SDK will provide the error strings according to this language.
*/
enum class Language(val localeCode: String) {
    /**
     * The locale code uses lowercase language and region joined by a hyphen, as in "en-us".
     */
    English("en-us"),
    German("de-de")
}
