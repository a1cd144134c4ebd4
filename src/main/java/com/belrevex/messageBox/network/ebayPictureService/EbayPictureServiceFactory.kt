package com.belrevex.messageBox.network.ebayPictureService

import okhttp3.OkHttpClient
import java.net.InetAddress
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class EbayPictureServiceFactory {

    private val client
        get() = lazyClient.value

    fun create(): EbayPictureService {
        // Relative paths declared in EbayPictureService resolve against this host, or against the
        // server on this machine whose port the system property classifieds.server.port names.
        return Retrofit.Builder()
                .baseUrl(System.getProperty("classifieds.server.port")?.toIntOrNull()?.let { "http://$localHost:$it/" } ?: "https://api.ebay.com")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EbayPictureService :: class.java)
    }

    companion object {
        /**
         * The server on this machine when classifieds.server.port names its port: its loopback address, a
         * host name with dots as the picture links in messages need (MessageExtensions' URL pattern).
         */
        val localHost: String? = System.getProperty("classifieds.server.port")?.let { InetAddress.getLoopbackAddress().hostAddress }

        /**
         * Kept in the companion so all services from any factory share one OkHttpClient and its
         * connection pool.
         */
        private val lazyClient = lazy { OkHttpClient() }
    }
}
