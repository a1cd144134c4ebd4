package com.ebay.app.messageBoxSdk.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.R
import com.belrevex.messageBox.image.ImagePickerActivity
import com.ebay.app.testing.logIn
import com.ebay.app.testing.papiCall
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The inbox and a conversation: a signed-in user's conversation on the server shows in the inbox and its messages on its screen; a text or a photo sent in it reaches the server. */
@RunWith(RobolectricTestRunner::class)
class MessageBoxInboxTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            startServer().apply { registerUser("bruno@example.com", "secret1") }
        }
    }

    /** Bruno signs in and writes to the poster of a seed ad: the server opens their conversation. */
    @Before
    fun signInAndWriteToAPoster() {
        logIn("bruno@example.com", "secret1")
        papiCall("replies/conversation", """{"adId":"1001","message":"Is it still available?"}""").use { assertEquals(204, it.code) }
    }

    @Test
    fun theInboxListsTheUsersConversationFromTheServer() {
        val activity = Robolectric.buildActivity(MessageBoxSdkActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.mb_id_conversationRecyclerView)
        settle { list.childCount > 0 }

        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(texts(list.getChildAt(0)).toString(), texts(list.getChildAt(0)).contains("Fiat Panda 1.2 Easy"))
    }

    @Test
    fun aConversationDeletedFromTheInboxLeavesTheServer() {
        val activity = Robolectric.buildActivity(MessageBoxSdkActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.mb_id_conversationRecyclerView)
        settle { list.childCount > 0 }

        list.getChildAt(0).performLongClick()
        settle { activity.findViewById<View>(R.id.mb_menu_conversation_delete) != null }
        activity.requireViewById<View>(R.id.mb_menu_conversation_delete).performClick()
        settle { papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations").use { it.body!!.string() == "[]" } }

        papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations").use { assertEquals("[]", it.body!!.string()) }
    }

    @Test
    fun aTextSentInTheConversationReachesTheServer() {
        val conversationId = conversationId()
        val activity = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java,
            android.content.Intent().putExtra("conversation_id", conversationId)).setup().get()
        settle { activity.findViewById<View>(R.id.mb_id_sendButton) != null }

        editText(activity.window.decorView)!!.setText("Can I see it tomorrow?")
        activity.requireViewById<View>(R.id.mb_id_sendButton).performClick()
        settle { papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations/$conversationId").use { it.body!!.string().contains("Can I see it tomorrow?") } }

        papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations/$conversationId").use {
            assertTrue(it.body!!.string().contains("\"messageContent\":\"Can I see it tomorrow?\""))
        }
    }

    /** A photo picked through the chooser's gallery is uploaded to the picture host and then replied in the conversation. */
    @Test
    fun aPhotoPickedFromTheGalleryReachesTheServersConversation() {
        val conversationId = conversationId()
        val messages = conversation(conversationId).split("\"messageContent\"").size
        val chat = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, Intent().putExtra("conversation_id", conversationId)).setup().get()
        settle { chat.findViewById<View>(R.id.mb_id_sendImageButton) != null }
        val photo = java.io.File(chat.filesDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        chat.requireViewById<View>(R.id.mb_id_sendImageButton).performClick()
        val pick = settle()!!
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pick).setup().get()
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, picker.getString(R.string.mb_string_gallery), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        shadowOf(picker).receiveResult(settle()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(chat).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle { conversation(conversationId).split("\"messageContent\"").size > messages }

        assertEquals(messages + 1, conversation(conversationId).split("\"messageContent\"").size)
    }

    private fun conversation(id: String) = papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations/$id").use { it.body!!.string() }

    @Test
    fun theConversationScreenShowsTheMessagesOnTheServer() {
        val activity = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java,
            android.content.Intent().putExtra("conversation_id", conversationId())).setup().get()
        settle { activity.findViewById<RecyclerView>(R.id.mb_id_conversationMessageRecyclerView)?.childCount ?: 0 > 0 }

        val list = activity.requireViewById<RecyclerView>(R.id.mb_id_conversationMessageRecyclerView)
        assertTrue(texts(list).toString(), texts(list).contains("Is it still available?"))
    }

    private fun conversationId() = papiCall("users/${UserManager.getInstance().loggedInUserId}/conversations").use {
        Regex("\"uid\":\"(\\d+)\"").find(it.body!!.string())!!.groupValues[1]
    }


    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }
}
