package com.ebay.app.common.networking

import com.ebay.app.common.config.ApiConfig
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.networking.auth.CredentialRotatingAuthenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Entry point for the mockable REST api
 */
class MockableApi {
    /**
     * Creates the Retrofit service for the mockable api.
     */
    fun createService(): MockableService {
        // Every service shares one client, which is built on the first call only. EcgOauthApi, by
        // contrast, builds a new client per service.
        val retrofit = Retrofit.Builder()
                // Set the fixed mock base url
                .baseUrl("http://mock-api.example")
                // Send response objects through the converter.
                .addConverterFactory(GsonConverterFactory.create())
                // Set the rxJava2 adapter for asynchronous requests
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Set the callback executor to the global app one.
                .callbackExecutor(AppExecutors.backgroundCallBackExecutor)
                // Set the http client
                .client(sClient)
                // Get the final instance.
                .build()

        return retrofit.create(MockableService::class.java)
    }

    /**
     * Add extra interceptors before the first createService call. The shared client is built once
     * from this list, so later additions are never seen. They run after PapiHeaderInterceptor.
     */
    companion object {
        /**
         * Additional interceptors added to the client when it is first created.
         */
        val interceptors = ArrayList<Interceptor>()

        /**
         * Returns the single http client instance for use during requests. The client is lazily created.
         */
        private val sClient by lazy { httpBuilder.build() }

        /**
         * Returns a new http client builder.
         */
        private val httpBuilder: OkHttpClient.Builder
            get() {
                // Create a builder for the client
                val httpClient = OkHttpClient.Builder()

                // Add the default app configuration
                DefaultAppConfig.getInstance().networkHandler.configure(httpClient)

                // Add the basic auth credential rotation authenticator
                httpClient.authenticator(CredentialRotatingAuthenticator(ApiConfig.ApiType.PAPI))

                // Add the PAPI headers interceptor
                httpClient.interceptors().add(PapiHeaderInterceptor())

                // Add additional interceptors as required.
                httpClient.interceptors().addAll(interceptors)

                // Return the builder for further configuration.
                return httpClient
            }
    }
}
