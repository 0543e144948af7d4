package com.meltavel.ebike.sdk.api

/**
 * Allows to configure the SDK
 *
 * [apiKey] A SDK API key for secured access
 * [language] The preferred language for bike feedback.
 * The SDK might contain translations for the supported languages.
 * But this doesn't ensure completeness of the translation for all bike feedback.
 * Use it mostly for all bike messages as a hint but don't expect full support from the SDK.
 *
 */
class Config(
    var apiKey: String? = null,
    var language: Language = Language.English
)
