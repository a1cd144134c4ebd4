package com.ebay.app.messageBoxSdk.activities

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.R
import com.ebay.app.common.networking.AuthHeaders
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer

/** J18/J19: a signed-in user's conversation on the server shows in the inbox and its messages on its screen; a text sent in it reaches the server. */
@RunWith(RobolectricTestRunner::class)
class MessageBoxInboxTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply { registerUser("bruno@example.com", "secret1") }
        }
    }

    /** Bruno signs in and writes to the poster of a seed ad: the server opens their conversation. */
    @Before
    fun signInAndWriteToAPoster() {
        logIn("bruno@example.com", "secret1")
        call("replies/conversation", """{"adId":"1001","message":"Is it still available?"}""").use { assertEquals(204, it.code) }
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
        settle { call("users/${UserManager.getInstance().loggedInUserId}/conversations").use { it.body!!.string() == "[]" } }

        call("users/${UserManager.getInstance().loggedInUserId}/conversations").use { assertEquals("[]", it.body!!.string()) }
    }

    @Test
    fun aTextSentInTheConversationReachesTheServer() {
        val conversationId = conversationId()
        val activity = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java,
            android.content.Intent().putExtra("conversation_id", conversationId)).setup().get()
        settle { activity.findViewById<View>(R.id.mb_id_sendButton) != null }

        editText(activity.window.decorView)!!.setText("Can I see it tomorrow?")
        activity.requireViewById<View>(R.id.mb_id_sendButton).performClick()
        settle { call("users/${UserManager.getInstance().loggedInUserId}/conversations/$conversationId").use { it.body!!.string().contains("Can I see it tomorrow?") } }

        call("users/${UserManager.getInstance().loggedInUserId}/conversations/$conversationId").use {
            assertTrue(it.body!!.string().contains("\"messageContent\":\"Can I see it tomorrow?\""))
        }
    }

    @Test
    fun theConversationScreenShowsTheMessagesOnTheServer() {
        val activity = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java,
            android.content.Intent().putExtra("conversation_id", conversationId())).setup().get()
        settle { activity.findViewById<RecyclerView>(R.id.mb_id_conversationMessageRecyclerView)?.childCount ?: 0 > 0 }

        val list = activity.requireViewById<RecyclerView>(R.id.mb_id_conversationMessageRecyclerView)
        assertTrue(texts(list).toString(), texts(list).contains("Is it still available?"))
    }

    private fun conversationId() = call("users/${UserManager.getInstance().loggedInUserId}/conversations").use {
        Regex("\"uid\":\"(\\d+)\"").find(it.body!!.string())!!.groupValues[1]
    }

    /** A call to the server's JSON API as the signed-in user: a POST when a body is given. */
    private fun call(path: String, body: String? = null) = OkHttpClient().newCall(
        Request.Builder().url("http://localhost:${server.port}/${ClassifiedsServer.PAPI_PATH}/$path")
            .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus"))
            .header("X-ECG-Authorization-User", AuthHeaders().authorizationHeaderIfLoggedIn)
            .apply { if (body != null) post(body.toRequestBody()) }
            .build()
    ).execute()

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
