package com.ebay.app.common.networking.handler

import okhttp3.OkHttpClient

/**
 * The app's network configuration, applied first to every API client.
 */
interface NetworkHandler {
    fun configure(builder: OkHttpClient.Builder)
}
