package com.ebay.app.messageBoxSdk.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.R
import com.belrevex.messageBox.image.ImagePickerActivity
import com.belrevex.messageBox.image.ImagePickerPresenter
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.networking.RetrofitServices
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.messageBox.activities.MessageBoxChatZoomImageActivity
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.logIn
import com.ebay.app.testing.papiCall
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.LoginActivity
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.IOException
import com.ebay.app.R as AppR

/**
 * Messages, from the app's start against the server, each user signed in through the log-in screen:
 * the seller's inbox (opened by Home's badge) lists a buyer's conversation and deletes it; buyer and
 * seller write from the ad page's chat button and the inbox, with texts, photos, a draft, a retried
 * send, and the conversation's menu; signed out, the chat button leads to log-in and back to the chat;
 * the photo chooser's camera, allowed when it asks, opens to take the photo.
 */
@RunWith(RobolectricTestRunner::class)
class MessageBoxInboxTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            SearchApp.startServer()
            listOf("anna", "bruno", "carla", "dario", "elio").forEach { SearchApp.server.registerUser("$it@example.com", "secret1") }
        }

        /** The sellers' ads by title, on the server before the app first shows Home (which keeps its feed). */
        private val ads = mutableMapOf<String, String>()
    }

    @Before
    fun connect() {
        RetrofitServices.addInterceptor(Network)
        if (ads.isEmpty()) {
            ads["Divano letto"] = postAd("anna@example.com", "Divano letto")
            ads["Bici da corsa"] = postAd("carla@example.com", "Bici da corsa")
            ads["Tavolo"] = postAd("bruno@example.com", "Tavolo")
        }
    }

    @After
    fun disconnect() = RetrofitServices.removeInterceptor(Network)

    /** The device's connection: while it is down, each call to the server fails. */
    private object Network : Interceptor {
        @Volatile
        var down = false

        override fun intercept(chain: Interceptor.Chain) = if (down) throw IOException("No connection") else chain.proceed(chain.request())
    }

    @Test
    fun homesBadgeOpensTheInboxWhichListsABuyersConversationOpensItAndDeletesIt() {
        logIn("bruno@example.com", "secret1")
        papiCall("replies/conversation", """{"adId":"${ads["Divano letto"]}","message":"Is it still available?"}""").close()
        UserManager.getInstance().resetLogin()

        val home = startApp()
        signIn("anna@example.com")
        home.pause().resume()
        settle { home.get().findViewById<TextView>(AppR.id.notification_badge_count)?.text == "1" }
        home.get().requireViewById<View>(AppR.id.notification_badge).performClick()
        val inbox = Robolectric.buildActivity(MessageBoxSdkActivity::class.java, settle()).setup().get()
        val list = inbox.requireViewById<RecyclerView>(R.id.mb_id_conversationRecyclerView)
        settle { list.childCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Divano letto", "Is it still available?")))

        list.getChildAt(0).performClick()
        Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, settle()).setup().use {
            val screen = it.get().window.decorView
            settle { texts(screen).contains("Is it still available?") }
            assertTrue(texts(screen).contains("Is it still available?"))
            it.recreate() // turned: the conversation it restores stays the screen's only one
            val turned = it.get().window.decorView
            settle { texts(turned).contains("Is it still available?") }
            assertEquals(1, inputs(turned))
        }

        list.getChildAt(0).performLongClick()
        settle { inbox.findViewById<View>(R.id.mb_menu_conversation_delete) != null }
        inbox.requireViewById<View>(R.id.mb_menu_conversation_delete).performClick()
        settle { serverConversations() == "[]" }
        assertEquals("[]", serverConversations())
    }

    @Test
    fun signedOutTheChatButtonLeadsToLogInThenToTheChatWhoseNewConversationTheInboxListsAtOnce() {
        UserManager.getInstance().resetLogin()
        val home = startApp()
        val chat = chatFromAdPage(home, "Tavolo")
        val again = settle()!!
        assertTrue(chat.isFinishing)
        val waiting = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, again).setup().get()
        val logInScreen = settle()!!
        assertEquals(LoginActivity::class.java.name, logInScreen.component!!.className)
        logInOn(Robolectric.buildActivity(LoginActivity::class.java, logInScreen).setup().get(), "elio@example.com")
        shadowOf(waiting).receiveResult(logInScreen, Activity.RESULT_OK, null)

        val back = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, settle()!!).setup().get()
        back.send("Is the table still for sale?")
        assertTrue(serverConversations().contains("Is the table still for sale?"))
        val inbox = Robolectric.buildActivity(MessageBoxSdkActivity::class.java).setup().get()
        val list = inbox.requireViewById<RecyclerView>(R.id.mb_id_conversationRecyclerView)
        settle { list.childCount > 0 }
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Tavolo", "Is the table still for sale?")))
    }

    @Test
    fun buyerAndSellerExchangeTextsAndPhotosKeepADraftRetryAFailedSendThenDeleteFromTheMenuTheSiteEnables() {
        val home = startApp()
        signIn("dario@example.com")

        // The buyer writes from the ad page: the first message opens the conversation with the seller.
        var chat = chatFromAdPage(home, "Bici da corsa")
        chat.send("Is it still available?")
        chat.send("Can I see it tomorrow?")
        chat.sendPhoto()
        settle { serverConversations().contains("Photo: http") }

        // A draft survives leaving the conversation; a send without connection fails and is retried.
        chat.requireViewById<EditText>(R.id.mb_id_messageInput).setText("I could come at six")
        chat.finish()
        settle()
        chat = chatFromAdPage(home, "Bici da corsa", newConversation = false)
        val input = chat.requireViewById<EditText>(R.id.mb_id_messageInput)
        settle { input.text.isNotEmpty() }
        assertEquals("I could come at six", input.text.toString())
        Network.down = true
        chat.send("Is the price firm?")
        Network.down = false
        assertFalse(serverConversations().contains("Is the price firm?"))
        chat.rows().first { texts(it).contains("Is the price firm?") }.requireViewById<View>(R.id.mb_id_messageText).performClick()
        settle { serverConversations().contains("Is the price firm?") }
        assertEquals(2, serverConversations().split("Is the price firm?").size)

        // The seller's inbox lists it; the buyer's photo shows as an image, and a tap zooms it.
        signIn("carla@example.com")
        home.pause().resume()
        settle { home.get().findViewById<View>(AppR.id.notification_badge)?.visibility == View.VISIBLE }
        home.get().requireViewById<View>(AppR.id.notification_badge).performClick()
        val inbox = Robolectric.buildActivity(MessageBoxSdkActivity::class.java, settle()).setup().get()
        val list = inbox.requireViewById<RecyclerView>(R.id.mb_id_conversationRecyclerView)
        settle { list.childCount > 0 }
        list.getChildAt(0).performClick()
        chat = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, settle()).setup().get()
        settle { chat.rows().any { it.photo() != null } }
        val photoUrl = Regex("Photo: (http[^\"]+)").find(serverConversations())!!.groupValues[1]
        assertFalse(texts(chat.window.decorView).any { it.startsWith("Photo:") })
        chat.rows().mapNotNull { it.photo() }.single().performClick()
        val zoom = settle()!!
        assertEquals(MessageBoxChatZoomImageActivity::class.java.name, zoom.component!!.className)
        assertEquals(photoUrl, zoom.getBundleExtra("args")!!.getString("imageUrl"))
        chat.send("Yes, it is")
        chat.send("Tomorrow is fine")
        chat.sendPhoto()
        settle { serverConversations().split("Photo: http").size == 3 }

        // The buyer sees the seller's photo as an image too and deletes the conversation from its menu,
        // which offers no report nor profile: the site turns them off.
        signIn("dario@example.com")
        chat = chatFromAdPage(home, "Bici da corsa", newConversation = false)
        settle { chat.rows().count { it.photo() != null } == 2 }
        assertTrue(texts(chat.window.decorView).containsAll(listOf("Yes, it is", "Tomorrow is fine")))
        val menu = shadowOf(chat).optionsMenu
        assertFalse(menu.findItem(R.id.mb_menu_conversation_flag).isVisible)
        assertFalse(menu.findItem(R.id.mb_menu_user_profile).isVisible)
        menu.performIdentifierAction(R.id.mb_menu_conversation_delete, 0)
        settle { serverConversations() == "[]" }
        assertTrue(chat.isFinishing)
        assertEquals("[]", serverConversations())
    }

    @Test
    fun theCameraAllowedWhenTheChooserAsksTakesThePhotoEvenIfTheScreenTurns() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(ImagePickerActivity::class.java, ImagePickerActivity.getLaunchIntent(app, listOf(), 1)).setup()
        val picker = controller.get()
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, picker.getString(R.string.mb_string_camera), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        picker.onRequestPermissionsResult(ImagePickerPresenter.RC_HANDLE_CAMERA_PERM, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertFalse(picker.isFinishing)
        val camera = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)

        // The screen turns while the camera is open; the photo taken comes back all the same.
        val turned = controller.recreate().get()
        shadowOf(turned).receiveResult(camera, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(turned).resultCode)
        assertEquals(1, shadowOf(turned).resultIntent.getParcelableArrayListExtra<Uri>("RESULT_PICKED_IMAGES")?.size)
    }

    private fun startApp(): ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java, SearchApp.startApp()).setup()

    /** The seller's ad, posted straight on the server (posting is its own test); its id. */
    private fun postAd(seller: String, title: String): String {
        logIn(seller, "secret1")
        val id = ApiProxy.getInstance().postAd(Ad().apply { this.title = title; description = "Come nuovo."; categoryId = "3"; locationId = "4" }).execute().body()!!.id
        UserManager.getInstance().resetLogin()
        return id
    }

    /** The user signs in on the log-in screen, in place of whoever was signed in. */
    private fun signIn(email: String) {
        UserManager.getInstance().resetLogin()
        logInOn(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), email)
    }

    private fun logInOn(login: Activity, email: String) {
        login.requireViewById<EditText>(AppR.id.loginEmail).setText(email)
        login.requireViewById<EditText>(AppR.id.loginPassword).setText("secret1")
        login.requireViewById<View>(AppR.id.loginSubmit).performClick()
        settle { login.isFinishing }
    }

    /** Home's card of the ad opens its page, whose chat button opens the conversation with its poster. */
    private fun chatFromAdPage(home: ActivityController<HomeActivity>, title: String, newConversation: Boolean = true): MessageBoxSdkChatActivity {
        val feed = home.get().requireViewById<RecyclerView>(AppR.id.home_feed_recycler_view)
        val card = {
            feed.measure(0, 0)
            feed.layout(0, 0, 1000, 4000)
            (0 until feed.childCount).map { feed.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(AppR.id.home_feed_ad_card_title)?.text == title }
        }
        settle { card() != null }
        card()!!.performClick()
        val next = settle()!!
        @Suppress("UNCHECKED_CAST")
        val pageScreen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
        val page = pageScreen.get()
        page.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE) // Robolectric leaves the window GONE
        settle { page.title == title } // the page shows its ad, to which its contact bar binds at once
        page.requireViewById<View>(AppR.id.ad_details_bottom_button_chat).performClick()
        val chat = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, settle()!!).setup().get()
        // The chat covers the page, which stops; the test never comes back to it, so it goes as Back takes it: a page
        // left started would still take a later page's contact clicks, one left undestroyed would keep its sticky ad.
        pageScreen.pause().stop().destroy()
        if (!newConversation) settle { chat.rows().isNotEmpty() }
        return chat
    }

    private fun Activity.send(text: String) {
        settle { texts(requireViewById<View>(R.id.mb_id_adView)).any { it.isNotEmpty() } } // the chat shows its conversation's ad: a message sent before goes nowhere
        requireViewById<EditText>(R.id.mb_id_messageInput).setText(text)
        requireViewById<View>(R.id.mb_id_sendButton).performClick()
        settle { rows().any { texts(it).contains(text) } && (Network.down || serverConversations().contains(text)) }
    }

    /** A photo picked through the chooser's gallery. */
    private fun Activity.sendPhoto() {
        val photo = java.io.File(filesDir, "photo${System.nanoTime()}.jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        requireViewById<View>(R.id.mb_id_sendImageButton).performClick()
        val pick = settle()!!
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pick).setup().get()
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, picker.getString(R.string.mb_string_gallery), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        shadowOf(picker).receiveResult(settle()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(this).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** The rows of the conversation's messages, laid out. */
    private fun Activity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.mb_id_conversationMessageRecyclerView) ?: return emptyList()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The picture a message row shows in place of its text, if any. */
    private fun View.photo(): ImageView? = (findViewById<View>(R.id.mb_id_messageText) as? ImageView)?.takeIf { it.drawable != null }

    private fun serverConversations() = papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations").use { it.body!!.string() }

    private fun inputs(view: View): Int =
        (if (view.id == R.id.mb_id_messageInput) 1 else 0) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).sumOf { inputs(group.getChildAt(it)) } } ?: 0)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
