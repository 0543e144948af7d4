/*
 * OkHttp interceptor that gzips the request body when the request already carries a
 * Content-Encoding: gzip header; other requests pass through untouched.
 */
package com.meltavel.ebike.sdk.interceptor.gzip

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * Compresses the body of every request marked with [withGzip] ("Content-Encoding: gzip").
 */
class GzipInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        if (body == null || request.header("Content-Encoding") != "gzip") {
            return chain.proceed(request)
        }
        val gzipped = object : RequestBody() {
            override fun contentType(): MediaType? = body.contentType()
            // The compressed size is not known in advance, so -1 makes OkHttp send the body
            // without a fixed Content-Length.
            override fun contentLength() = -1L
            override fun writeTo(sink: BufferedSink) {
                // use closes the gzip sink, which writes the gzip trailer after the body.
                GzipSink(sink).buffer().use { body.writeTo(it) }
            }
        }
        return chain.proceed(request.newBuilder().method(request.method, gzipped).build())
    }
}
