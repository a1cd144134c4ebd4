/*
 * Runs push end to end against the shared test server. The class setup registers two users. The
 * test first builds the server data through direct API calls: an ad and a saved search for one
 * user, and a reply to that ad from the other, whose conversation id it reads back. It then starts
 * the app, logs in through the login screen and waits until the server holds a subscription for
 * that user. After that, three pushes (chat, saved search, bump-up) each go through push, which
 * returns the one new notification, and the test follows each tap to the screen it opens.
 * UserManager's login is reset between users, so each step runs as the intended account.
 */
package com.ebay.app.common.push.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.ebay.app.R
import com.ebay.app.common.activities.NotificationMediatorActivity
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.featurePurchase.activities.BumpUpActivity
import com.ebay.app.featurePurchase.models.PurchasableItemOrder
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
import com.ebay.app.search.savedSearch.activities.SavedSearchAdListActivity
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.app.search.savedSearch.models.SavedSearch
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.logIn
import com.ebay.app.testing.papiCall
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.pushSubscriptions

/**
 * Push, from the app's start on a device with Play services: after log-in the server holds the
 * device's push subscription for the user; a chat, a saved-search and a bump-up push handed to the
 * messaging service each post a notification whose tap opens its screen, and dismissing the chat one
 * reaches the app.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            SearchApp.startServer()
            // Both users share one password; elena receives the push notifications and franco
            // writes the chat message.
            listOf("elena", "franco").forEach { SearchApp.server.registerUser("$it@example.com", "secret1") }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun afterLogInTheServerHoldsTheSubscriptionAndEachPushPostsANotificationThatOpensItsScreen() {
        // A package with this name makes the app find Play services on the device.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // The Android id is sent as the subscription's uuid, which the check after log-in looks
        // for.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Elena has an ad on the server; Franco writes to her about it.
        logIn("elena@example.com", "secret1")
        // execute() runs synchronously under elena's login; the new ad's id is used as the chat's
        // ad and in the bump-up push.
        val adId = ApiProxy.getInstance().postAd(Ad().apply { title = "Lampada"; description = "Ottone."; categoryId = "3"; locationId = "4" }).execute().body()!!.id
        // She has saved a search (saving is its own test): the app loads it from the server at log-in.
        val searchId = ApiProxy.getInstance().createSavedSearch(SavedSearch().apply { name = "Lampade"; searchUrl = "ads?q=lampada" }).execute().body()!!.id
        // Clears elena's login so the next logIn acts as franco.
        UserManager.getInstance().resetLogin()
        logIn("franco@example.com", "secret1")
        // Closed right away: only the side effect on the server matters.
        papiCall("replies/conversation", """{"adId":"$adId","message":"Does it work?"}""").close()
        val conversationId = papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations").use {
            // Takes the first run of digits after a "uid" key in the conversations JSON; franco
            // has only this conversation, so it is the one the reply created.
            Regex("\"uid\":\"(\\d+)\"").find(it.body!!.string())!!.groupValues[1]
        }
        // The app is then started logged out, so the log-in below goes through the login screen.
        UserManager.getInstance().resetLogin()

        SearchApp.startApp()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<EditText>(R.id.loginEmail).setText("elena@example.com")
        login.requireViewById<EditText>(R.id.loginPassword).setText("secret1")
        login.requireViewById<View>(R.id.loginSubmit).performClick()
        // Waits until the log-in finishes before the user id is read.
        settle { UserManager.getInstance().isLoggedIn }
        val userId = UserManager.getInstance().loggedInUserId
        settle { SearchApp.server.pushSubscriptions.any { it.contains("<user-id>$userId</user-id>") } }
        // last: each new subscription sent for this user is added to the list, and the latest one
        // is checked.
        val subscription = SearchApp.server.pushSubscriptions.last { it.contains("<user-id>$userId</user-id>") }
        assertTrue(subscription, subscription.contains("<uuid>device-1</uuid>") && subscription.contains("<value>CHATMESSAGE</value>"))

        val chat = push("type" to "3", "conversationId" to conversationId, "title" to "Franco", "message" to "Does it work?")
        assertEquals("Does it work?", chat.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // Starts the chat screen from the intent saved in the notification's content intent, as a
        // tap would.
        val conversation = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, shadowOf(chat.contentIntent).savedIntent).setup().get()
        settle { texts(conversation.window.decorView).contains("Does it work?") }
        assertTrue(texts(conversation.window.decorView).contains("Does it work?"))
        conversation.finish()
        // Sends the dismiss intent; the notification must disappear as a result.
        chat.deleteIntent.send()
        settle { notifications.allNotifications.none { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Franco" } }
        assertTrue(notifications.allNotifications.none { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Franco" })

        // Waits for the search loaded at log-in to reach SavedSearchManager before the alert push
        // arrives.
        settle { SavedSearchManager.getInstance().findById(searchId) != null }
        val alert = push("type" to "2", "SavedSearchId" to searchId, "title" to "Lampade", "alert" to "New ads for your search")
        val results = tap(alert)
        assertEquals(SavedSearchAdListActivity::class.java.name, results.component!!.className)
        assertEquals(searchId, results.getBundleExtra("args")!!.getString("SavedSearchId"))
        assertEquals("Lampade", results.getBundleExtra("args")!!.getString("com.ebay.app.ACTION_BAR_TITLE"))

        // type 1 is a bump-up push; its title is sent as JSON with a body field.
        val bumpUp = push("type" to "1", "adId" to adId, "title" to """{"body":"Bump your ad up"}""")
        val order = tap(bumpUp)
        assertEquals(BumpUpActivity::class.java.name, order.component!!.className)
        // The ad id reaches the purchase screen inside the order parcel placed in its args bundle.
        assertEquals(adId, order.getBundleExtra("args")!!.getParcelable<PurchasableItemOrder>("feature_order")!!.firstAdId)
    }

    /** The push reaches the app's messaging service as the system hands it over; the notification it posts. */
    private fun push(vararg data: Pair<String, String>): Notification {
        // Snapshot taken before delivery, so only notifications this push posts count as new.
        val before = notifications.allNotifications
        Robolectric.setupService(EcgFcmMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        settle { (notifications.allNotifications - before.toSet()).isNotEmpty() }
        // single() fails if the push posted no notification or more than one.
        return (notifications.allNotifications - before.toSet()).single()
    }

    /** A tap on a notification that opens its screen through the notification mediator; that screen's intent. */
    private fun tap(notification: Notification): Intent {
        // The last intent saved by the content PendingIntent is the one a tap fires.
        val tapped = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(NotificationMediatorActivity::class.java.name, tapped.component!!.className)
        Robolectric.buildActivity(NotificationMediatorActivity::class.java, tapped).create()
        // Only create is needed; settle then returns the next activity the mediator starts.
        return settle()!!
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, including
     * EditTexts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
