package com.ebay.app.common.networking

import android.net.Uri
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.userAccount.login.EcgAuthManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Entry point for the oauth-ecg REST interface.
 */
class EcgOauthApi {

    /**
     * Creates the Retrofit service for the oauth-ecg api.
     */
    fun createService(): EcgOauthService {
        // Each call builds a new OkHttpClient, so network and auth configuration are applied again
        // for every service. The base URL, by contrast, is read only once per process.
        val retrofit = Retrofit.Builder()
                // Set the base url from the users selected endpoint
                .baseUrl(baseUrl)
                // Send response objects through the converter.
                .addConverterFactory(GsonConverterFactory.create())
                // Set the rxJava2 adapter for asynchronous requests
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Set the callback executor to the global app one.
                .callbackExecutor(AppExecutors.backgroundCallBackExecutor)
                // Set the http client
                .client(createHttpBuilder().build())
                // Get the final instance.
                .build()

        return retrofit.create(EcgOauthService::class.java)
    }

    /**
     * Interceptors run in the order they are added: the app network configuration, then
     * RequestInterceptor, then anything the auth manager adds.
     */
    companion object {
        /**
         * Returns the base URL to be used for the ecg oauth endpoint. Built once, on first use.
         */
        private val baseUrl by lazy { buildEndpointUrl() }

        /**
         * Returns a new http client builder, created every time this REST api is called.
         */
        private fun createHttpBuilder(): OkHttpClient.Builder {
            // Create a builder for the client
            val httpClient = OkHttpClient.Builder()

            // Add the default app configuration
            DefaultAppConfig.getInstance().networkHandler.configure(httpClient)

            // Add the request interceptor
            httpClient.interceptors().add(RequestInterceptor())

            // Let the auth manager configure the client
            EcgAuthManager.instance.addInterceptors(httpClient)

            // Return the builder for further configuration.
            return httpClient
        }

        /**
         * Assembles the endpoint string to be used.
         * @return The assembled endpoint to use.
         */
        private fun buildEndpointUrl(): String {
            // Read the user selected endpoint
            val endpoint = AppSettings.getInstance().endpoint
            // Get the oauth endpoint config
            val endpointConfig = endpoint?.endpointConfig

            // Assemble the base URL.
            val baseUrl = Uri.Builder()
                    .scheme(endpointConfig?.protocol?.toString() ?: "")
                    .authority(endpointConfig?.host ?: "")
                    .build()

            return baseUrl.toString()
        }
    }
}
