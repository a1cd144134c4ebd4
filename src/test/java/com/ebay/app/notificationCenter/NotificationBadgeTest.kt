package com.ebay.app.notificationCenter

import android.view.View
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.networking.AuthHeaders
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer

/** The notification badge of Home's toolbar counts the signed-in user's unread notifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationBadgeTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply {
                registerUser("anna@example.com", "secret1")
                registerUser("carlo@example.com", "secret2")
            }
        }
    }

    @Test
    fun aMessageWrittenToTheUserShowsAsOneOnTheBadge() {
        signIn("anna@example.com", "secret1")
        val adXml = call("${ClassifiedsServer.CAPI_PATH}/ads", "<ad:ad><ad:title>Bici da corsa</ad:title></ad:ad>")
        val adId = Regex("id=\"(\\d+)\"").find(adXml)!!.groupValues[1]
        signIn("carlo@example.com", "secret2")
        call("${ClassifiedsServer.PAPI_PATH}/replies/conversation", """{"adId":"$adId","message":"Is it still available?"}""")
        signIn("anna@example.com", "secret1")

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.findViewById<TextView>(R.id.notification_badge_count)?.text == "1" }

        val count = home.requireViewById<TextView>(R.id.notification_badge_count)
        assertEquals("1", count.text.toString())
        assertEquals(View.VISIBLE, count.visibility)
    }

    private fun signIn(email: String, password: String) {
        UserManager.getInstance().resetLogin()
        logIn(email, password)
    }

    /** A POST to the server as the signed-in user; the answer's body. */
    private fun call(path: String, body: String) = OkHttpClient().newCall(
        Request.Builder().url("http://localhost:${server.port}/$path")
            .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus"))
            .header("X-ECG-Authorization-User", AuthHeaders().authorizationHeaderIfLoggedIn)
            .post(body.toRequestBody())
            .build()
    ).execute().use { check(it.isSuccessful) { it.toString() }; it.body!!.string() }
}
