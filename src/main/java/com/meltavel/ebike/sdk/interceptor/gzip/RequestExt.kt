package com.meltavel.ebike.sdk.interceptor.gzip

import okhttp3.Request

/**
 * This is a helper method to add the gzip header to a request
 * @receiver Request.Builder
 * @return Request.Builder
 */
fun Request.Builder.withGzip() = addHeader("Content-Encoding", "gzip")
