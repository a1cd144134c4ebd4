package com.ebay.app.messageBox.views

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.networking.AuthHeaders
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
import com.ebay.app.p2pPayments.activities.PayPalMarketingTutorialActivity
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
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer

/** J20: a conversation's PayPal header leads a buyer without a linked PayPal account to link one. */
@RunWith(RobolectricTestRunner::class)
class PayPalHeaderTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply {
                registerUser("ezio@example.com", "secret1")
                registerUser("dora@example.com", "secret1")
            }
        }
    }

    @Test
    fun payWithPayPalOpensThePrimerWhoseLinkButtonOpensThePayPalLinkPage() {
        logIn("ezio@example.com", "secret1")
        val adId = ApiProxy.getInstance().postAd(Ad().apply { title = "Bici da corsa"; description = "Telaio in carbonio."; categoryId = "3"; locationId = "4" }).execute().body()!!.id
        val sellerId = UserManager.getInstance().loggedInUserId
        logIn("dora@example.com", "secret1")
        settle { UserManager.getInstance().loggedInUserId != sellerId }
        val userId = UserManager.getInstance().loggedInUserId
        call("replies/conversation", """{"adId":"$adId","message":"Can I pay with PayPal?"}""").close()
        val conversationId = call("users/$userId/conversations").use {
            Regex("\"uid\":\"(\\d+)\"").find(it.body!!.string())!!.groupValues[1]
        }

        val chat = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java,
            Intent().putExtra("conversation_id", conversationId)).setup().get()
        val header = chat.requireViewById<View>(R.id.paypal_header)
        val button = header.requireViewById<TextView>(R.id.paypal_button)
        settle { header.visibility == View.VISIBLE }
        assertEquals(chat.getString(R.string.MessageBoxPayPalButtonPayWithPayPal), button.text.toString())

        button.performClick()
        val primerIntent = settle()!!
        assertEquals(PayPalMarketingTutorialActivity::class.java.name, primerIntent.component!!.className)

        val primer = Robolectric.buildActivity(PayPalMarketingTutorialActivity::class.java, primerIntent).setup().get()
        primer.requireViewById<View>(R.id.paypalTutorialLink).performClick()
        val page = settle()!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString, page.dataString!!.startsWith(
            "http://localhost:${server.port}/${ClassifiedsServer.PAPI_PATH}/payments/link/$userId/page?"))
        assertTrue(page.data!!.getQueryParameter("cancelUri")!!.endsWith("://p2p-pay/paypal/link?result=cancel"))
        assertTrue(primer.isFinishing)
    }

    private fun call(path: String, body: String? = null) = OkHttpClient().newCall(
        Request.Builder().url("http://localhost:${server.port}/${ClassifiedsServer.PAPI_PATH}/$path")
            .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus"))
            .header("X-ECG-Authorization-User", AuthHeaders().authorizationHeaderIfLoggedIn)
            .apply { if (body != null) post(body.toRequestBody()) }
            .build()
    ).execute()
}
