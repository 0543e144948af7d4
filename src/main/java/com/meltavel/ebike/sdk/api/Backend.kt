package com.meltavel.ebike.sdk.api

/**
 * The backend the SDK fetches bike information from and uploads telemetry to. Its base URL is a
 * setting: the system property "meltavel.backend.url" (empty unless set).
 */
class Backend(val baseUrl: String = System.getProperty("meltavel.backend.url", ""))
