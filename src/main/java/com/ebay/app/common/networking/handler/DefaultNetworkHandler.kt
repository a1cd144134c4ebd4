package com.ebay.app.common.networking.handler

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Gives every API client 30 second connect, read and write timeouts.
 */
open class DefaultNetworkHandler : NetworkHandler {
    override fun configure(builder: OkHttpClient.Builder) {
        builder.connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
    }
}
