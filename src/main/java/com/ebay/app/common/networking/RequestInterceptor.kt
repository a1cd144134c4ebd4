/*
 * Adds an Accept header of application/json to each request that has none. A request that already
 * carries an Accept header is sent unchanged, so the caller's own choice wins.
 */
package com.ebay.app.common.networking

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the OAuth service for JSON answers.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Accept") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Accept", "application/json").build())
    }
}
