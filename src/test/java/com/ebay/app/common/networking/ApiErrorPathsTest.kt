package com.ebay.app.common.networking

import com.ebay.app.common.config.ApiConfig
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.networking.api.ApiRegistry
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.networking.auth.CredentialRotatingAuthenticator
import com.ebay.core.networking.api.BasicAuth
import com.ebay.core.networking.api.CapiSettings
import com.ebay.core.networking.api.Endpoint
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import server.ClassifiedsServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApiErrorPathsTest {

    private interface Ads {
        @GET("api/v1/ads")
        fun search(@Query("minPrice") minPrice: String): Call<ResponseBody>

        @GET("api/v1/ads/{adId}")
        fun ad(@Path("adId") adId: String): Call<ResponseBody>
    }

    private lateinit var server: ClassifiedsServer

    @Before
    fun startServer() {
        server = ClassifiedsServer.start("app:secret")
        val credentials = listOf(BasicAuth("app", "stale"), BasicAuth("app", "secret"))
        ApiRegistry.configure {
            apiConfig = ApiRegistry.ApiConfigBuilder().build()
            endpoints["Production"] = Endpoint(
                null, Endpoint.HttpAuthMethod.BASIC, Endpoint.UserAuthenticationMethod.USER_ID, "Production",
                false, "localhost",
                CapiSettings(Endpoint.Protocol.HTTP, "localhost", server.port, "api/v1", "1.0", credentials),
                null, null, "localhost"
            )
        }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The client sends the first (stale) credentials and rotates on a 401 challenge. */
    private fun ads(port: Int = server.port): Ads {
        val client = OkHttpClient.Builder()
            .authenticator(CredentialRotatingAuthenticator(ApiConfig.ApiType.CAPI))
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", Credentials.basic("app", "stale")).build())
            }
            .build()
        return Retrofit.Builder().baseUrl("http://localhost:$port/").client(client)
            .callbackExecutor { it.run() }.build().create(Ads::class.java)
    }

    private fun <T> outcome(call: Call<T>): Pair<T?, ApiErrorResult?> {
        val done = CountDownLatch(1)
        var body: T? = null
        var error: ApiErrorResult? = null
        call.enqueue(object : ApiCallback<T>() {
            override fun onSuccess(response: T) {
                body = response
                done.countDown()
            }

            override fun onFail(apiError: ApiErrorResult) {
                error = apiError
                done.countDown()
            }
        })
        done.await(10, TimeUnit.SECONDS)
        return body to error
    }

    @Test
    fun aChallengedCallIsRetriedWithTheNextCredentials() {
        val (body, error) = outcome(ads().ad("1001"))

        assertNull(error)
        assertNotNull(body)
    }

    @Test
    fun serverErrorsAreReportedUnderTheirErrorCodes() {
        val (_, serverError) = outcome(ads().search("not-a-number"))
        assertEquals(ApiErrorCode.SERVER_SIDE_ERROR, serverError!!.errorCode)
        assertEquals(500, serverError.httpCode)

        val (_, notFound) = outcome(ads().ad("404404"))
        assertEquals(ApiErrorCode.BIZ_ERROR, notFound!!.errorCode)
        assertEquals("Not found", notFound.message)
    }

    @Test
    fun anUnreachableServerIsANetworkFailure() {
        val port = server.port
        server.stop()

        val (_, error) = outcome(ads(port).ad("1001"))

        assertEquals(ApiErrorCode.NETWORK_FAILURE_ERROR, error!!.errorCode)
    }
}
