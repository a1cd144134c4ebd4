/*
 * Each test starts a local ClassifiedsServer, points the app's network setup at its port and
 * rebuilds the API clients, then calls ApiProxy and reads the result through outcome, which blocks
 * until the callback reports a parsed body or an ApiErrorResult. The tests cover four results: a
 * search parsed into ads, a stored token the server rejects, two error answers and a stopped
 * server. A fresh server per test means the last test can stop it without affecting the others.
 */
package com.ebay.app.common.networking

import android.content.Context
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.userAccount.UserManager
import com.ebay.kijiji.it.NetworkSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import server.ClassifiedsServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Calls through the app's ApiProxy, its clients and interceptors, to the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ApiErrorPathsTest {

    private lateinit var server: ClassifiedsServer
    private val api get() = ApiProxy.getInstance()

    @Before
    fun pointTheAppAtTheServer() {
        // The app's own credentials (ApiRegistry's until NetworkSetup sets others).
        server = ClassifiedsServer.start("bogus:bogus")
        // Set before install, which is the step that applies the port to the app's network setup.
        System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, server.port.toString())
        NetworkSetup.install()
        // Comes after install so that clients made for the next calls use the setup just
        // installed, not one from an earlier test.
        ApiServiceFactory.resetClients()
    }

    @After
    fun stopServer() {
        // Runs after every test, including the one that already stopped the server itself.
        server.stop()
    }

    /**
     * Turns the async enqueue into a blocking call: the first of the pair holds a successful body,
     * the second a failure, and the other stays null.
     */
    private fun <T> outcome(call: Call<T>): Pair<T?, ApiErrorResult?> {
        val done = CountDownLatch(1)
        var body: T? = null
        // Written on the callback's thread; the latch's countDown before await returns makes these
        // writes visible to the test thread.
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
        // The await result is ignored: if no callback comes within ten seconds both values stay
        // null and the caller's !! fails.
        done.await(10, TimeUnit.SECONDS)
        return body to error
    }

    @Test
    fun aSearchComesBackAsParsedAds() {
        // single() also fails the test if the search returns no ad or more than one.
        val (ads, error) = outcome(api.searchAds(mapOf("q" to "vespa")))

        assertNull(error)
        val vespa = ads!!.adList.single()
        assertEquals(listOf("Vespa Primavera 125", "3200.0", "SPECIFIED_AMOUNT", "3", "4", "Via Torino 12", "Milano", "2019"),
            listOf(vespa.title, vespa.priceValue, vespa.priceType, vespa.categoryId, vespa.locationId, vespa.addressStreet,
                vespa.addressCity, vespa.getAttributeData("year")?.attributeValues?.firstOrNull()))
    }

    @Test
    fun aUserTokenTheServerNoLongerKnowsEndsTheLogin() {
        // commit writes synchronously, so UserManager sees a user 7 with a token the new server
        // never issued before the next call is made.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserAccount", Context.MODE_PRIVATE).edit()
            .putString("userId", "7").putString("userName", "anna@example.com").putString("token", "from-before").commit()

        val (_, error) = outcome(api.getSavedSearches(0, 10))

        // Besides returning the error code, the rejected token must also end the login.
        assertEquals(ApiErrorCode.SESSION_TIMEOUT_ERROR, error!!.errorCode)
        assertFalse(UserManager.getInstance().isLoggedIn)
    }

    @Test
    fun errorAnswersAreReportedUnderTheirErrorCodesWithTheServersMessage() {
        // A non-numeric minPrice makes the server refuse the search; the message is checked only
        // for its prefix, since the rest comes from the server.
        val (_, badRequest) = outcome(api.searchAds(mapOf("minPrice" to "not-a-number")))
        assertEquals(ApiErrorCode.BIZ_ERROR, badRequest!!.errorCode)
        assertTrue(badRequest.message, badRequest.message.startsWith("Bad request"))

        val (_, notFound) = outcome(api.getAd("404404"))
        assertEquals(ApiErrorCode.BIZ_ERROR, notFound!!.errorCode)
        assertEquals("Not found", notFound.message)
    }

    @Test
    fun anUnreachableServerIsANetworkFailure() {
        // With nothing listening, the call fails at connection time instead of getting an HTTP
        // answer.
        server.stop()

        val (_, error) = outcome(api.getAd("1001"))

        assertEquals(ApiErrorCode.NETWORK_FAILURE_ERROR, error!!.errorCode)
    }
}
