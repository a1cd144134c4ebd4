package com.ebay.app.messageBoxSdk.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.R
import com.ebay.app.common.networking.AuthHeaders
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.models.UserAuthentication
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer

/** J18: a signed-in user's conversation on the server shows in the inbox. */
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

    @Test
    fun theInboxListsTheUsersConversationFromTheServer() {
        UserManager.getInstance().login("bruno@example.com", "secret1", object : ApiCallback<UserAuthentication>() {
            override fun onSuccess(response: UserAuthentication) {}
            override fun onFail(apiError: ApiErrorResult) {}
        })
        settle { UserManager.getInstance().isLoggedIn }
        // Bruno writes to the poster of a seed ad: the server opens their conversation.
        val reply = Request.Builder().url("http://localhost:${server.port}/${ClassifiedsServer.PAPI_PATH}/replies/conversation")
            .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus"))
            .header("X-ECG-Authorization-User", AuthHeaders().authorizationHeaderIfLoggedIn)
            .post("""{"adId":"1001","message":"Is it still available?"}""".toRequestBody())
            .build()
        OkHttpClient().newCall(reply).execute().use { assertEquals(204, it.code) }

        val activity = Robolectric.buildActivity(MessageBoxSdkActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.mb_id_conversationRecyclerView)
        settle { list.childCount > 0 }

        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(texts(list.getChildAt(0)).toString(), texts(list.getChildAt(0)).contains("Fiat Panda 1.2 Easy"))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
