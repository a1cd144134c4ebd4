package com.ebay.app.notificationCenter

import android.view.View
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.logIn
import com.ebay.app.testing.papiCall
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The notification badge of Home's toolbar counts the signed-in user's unread notifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationBadgeTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            startServer().apply {
                registerUser("anna@example.com", "secret1")
                registerUser("carlo@example.com", "secret2")
            }
        }
    }

    @Test
    fun aMessageWrittenToTheUserShowsAsOneOnTheBadge() {
        signIn("anna@example.com", "secret1")
        val adId = ApiProxy.getInstance().postAd(Ad().apply { title = "Bici da corsa"; description = "Telaio in carbonio."; categoryId = "3"; locationId = "4" }).execute().body()!!.id
        signIn("carlo@example.com", "secret2")
        papiCall("replies/conversation", """{"adId":"$adId","message":"Is it still available?"}""").close()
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
}
