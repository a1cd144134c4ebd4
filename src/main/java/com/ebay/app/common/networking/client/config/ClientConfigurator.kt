package com.ebay.app.common.networking.client.config

import okhttp3.OkHttpClient

/**
 * The last step in building every API client, after the interceptors are in place. The release
 * configuration adds nothing.
 */
object ClientConfigurator {
    @JvmStatic
    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder
}
