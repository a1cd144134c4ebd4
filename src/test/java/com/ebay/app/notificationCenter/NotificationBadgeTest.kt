/*
 * An end-to-end Robolectric test against a local server that starts once for the class. Anna posts
 * an ad, Carlo and Dino each write to it, and Anna's Home badge is expected to read 2. The test
 * then taps the badge, opens the first conversation in the inbox, and waits until the server
 * counts one conversation as read. After Home is paused and resumed, the badge must read 1. The
 * order of the sign-ins matters, because each server call acts as whichever user signIn logged in
 * last.
 */
package com.ebay.app.notificationCenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkActivity
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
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
    /**
     * The server and its three accounts are set up once and shared by every test in the class.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            startServer().apply {
                registerUser("anna@example.com", "secret1")
                registerUser("carlo@example.com", "secret2")
                registerUser("dino@example.com", "secret3")
            }
        }
    }

    @Test
    fun messagesWrittenToTheUserShowOnTheBadgeWhichCountsDownAsTheUserReadsThemInTheInbox() {
        signIn("anna@example.com", "secret1")
        // The ad is posted while Anna is signed in, so she owns it. Its id is kept so that both
        // replies go to her.
        val adId = ApiProxy.getInstance().postAd(Ad().apply { title = "Bici da corsa"; description = "Telaio in carbonio."; categoryId = "3"; locationId = "4" }).execute().body()!!.id
        signIn("carlo@example.com", "secret2")
        // Only the reply's effect on the server matters, so the response is closed without being
        // read.
        papiCall("replies/conversation", """{"adId":"$adId","message":"Is it still available?"}""").close()
        signIn("dino@example.com", "secret3")
        papiCall("replies/conversation", """{"adId":"$adId","message":"Can I see it tomorrow?"}""").close()
        signIn("anna@example.com", "secret1")

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val count = { home.get().findViewById<TextView>(R.id.notification_badge_count) }
        // settle is given the text the badge should reach. The assertions that follow still fail
        // the test if it never gets there.
        settle { count()?.text == "2" }
        assertEquals("2", count()!!.text.toString())
        assertEquals(View.VISIBLE, count()!!.visibility)

        // The user reads one of the two conversations from the inbox, then comes back to Home.
        home.get().requireViewById<View>(R.id.notification_badge).performClick()
        // The inbox is built from the intent that settle() returns after the badge tap.
        val inbox = Robolectric.buildActivity(MessageBoxSdkActivity::class.java, settle()).setup().get()
        val list = inbox.requireViewById<RecyclerView>(com.belrevex.messageBox.R.id.mb_id_conversationRecyclerView)
        settle { list.childCount == 2 }
        // Either row will do here, since only the number of read conversations is checked.
        list.getChildAt(0).performClick()
        Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, settle()).setup()
        // readOnServer counts the occurrences of "isRead":true in the user's conversations.
        // Splitting on it gives one more piece than there are matches, so two read conversations
        // give 3 pieces, which yields 2.
        settle { readOnServer() == 1 }
        assertEquals(1, readOnServer())
        // Home goes through pause and resume, as it does on coming back from the inbox. The badge
        // is expected to show 1 only after that.
        home.pause().resume()
        settle { count()?.text == "1" }
        assertEquals("1", count()!!.text.toString())
    }

    /** The messages written to the signed-in user that the server holds read. */
    private fun readOnServer() = papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations")
        .use { it.body!!.string().split("\"isRead\":true").size - 1 }

    /**
     * resetLogin runs first so that logIn never starts from the previous user's session.
     */
    private fun signIn(email: String, password: String) {
        UserManager.getInstance().resetLogin()
        logIn(email, password)
    }
}
