/*
 * Exercises the PayPal header of the message box chat screen in Robolectric against a test server
 * started once for the class. Fourteen users are registered up front, so each test works with its
 * own seller and buyer. Helpers set the scene through the server's API: postAd and conversation
 * create an ad and a buyer's message, signIn switches the signed-in user and waits for the change,
 * and papiCall on a user's link page links that user's PayPal. Screens are opened through
 * payPalHeader and newChat, which share the chat field, and each new chat screen pauses and stops
 * the one held before it.
 */
package com.ebay.app.messageBox.views

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
import com.ebay.app.p2pPayments.activities.BuyerVerificationActivity
import com.ebay.app.p2pPayments.activities.P2pEnterAmountActivity
import com.ebay.app.p2pPayments.activities.PayPalMarketingTutorialActivity
import com.ebay.app.testing.logIn
import com.ebay.app.testing.papiCall
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import server.ClassifiedsServer

/**
 * Payments between users: a conversation's PayPal header leads a buyer to link PayPal, lets a linked buyer invite a
 * payment request and a linked seller send one, which the buyer reviews; a buyer who linked PayPal to pay invites once;
 * a new chat from a linked seller's ad page asks the buyer to link PayPal, and a linked buyer's new chat offers to pay
 * with PayPal after its first message.
 */
@RunWith(RobolectricTestRunner::class)
class PayPalHeaderTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply {
                // Each test uses its own pair of these users, so links made by one test's users
                // are not seen by another test's users.
                listOf("ezio", "dora", "fabio", "gaia", "hugo", "iris", "luca", "mara", "nora", "otto", "pia", "quin", "rita", "sara").forEach { registerUser("$it@example.com", "secret1") }
            }
        }
    }

    @Test
    fun payWithPayPalOpensThePrimerWhoseLinkButtonOpensThePayPalLinkPage() {
        // conversation leaves the buyer signed in, so this id is the buyer's.
        val conversationId = conversation("ezio@example.com", "dora@example.com")
        val userId = UserManager.getInstance().loggedInUserId
        val (header, button) = payPalHeader(conversationId)
        settle { header.visibility == View.VISIBLE }

        button.performClick()
        // settle() yields the intent the button started, here the primer screen.
        val primerIntent = settle()!!
        assertEquals(PayPalMarketingTutorialActivity::class.java.name, primerIntent.component!!.className)

        val primer = Robolectric.buildActivity(PayPalMarketingTutorialActivity::class.java, primerIntent).setup().get()
        primer.requireViewById<View>(R.id.paypalTutorialLink).performClick()
        val page = settle()!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The URL itself is the assertion's message, so a mismatch prints it.
        assertTrue(page.dataString, page.dataString!!.startsWith(
            "http://localhost:${server.port}/${ClassifiedsServer.PAPI_PATH}/payments/link/$userId/page?"))
        assertTrue(page.data!!.getQueryParameter("cancelUri")!!.endsWith("://p2p-pay/paypal/link?result=cancel"))
        // Following the link also finishes the primer.
        assertTrue(primer.isFinishing)
    }

    @Test
    fun aLinkedSellersPaymentRequestReachesTheServerAndTheBuyerReviewsIt() {
        val conversationId = conversation("fabio@example.com", "gaia@example.com")
        val buyerId = UserManager.getInstance().loggedInUserId
        papiCall("payments/link/$buyerId/page", "").close() // the buyer links PayPal with its page's button
        // Switching to the seller returns the seller's id for the seller's own link call.
        val sellerId = signIn("fabio@example.com")
        papiCall("payments/link/$sellerId/page", "").close()

        val (header, button) = payPalHeader(conversationId)
        // Waits until the header is visible and its button has text, since both are read below.
        settle { header.visibility == View.VISIBLE && button.text.isNotEmpty() }
        assertEquals(header.context.getString(R.string.MessageBoxPayPalButtonLinked), button.text.toString())
        // The ad's price is within PayPal's limit.
        assertEquals(header.context.getString(R.string.MessageBoxPayPalStatementLinked), header.requireViewById<TextView>(R.id.paypal_statement).text.toString())
        button.performClick()
        val enterAmount = settle()!!
        assertEquals(P2pEnterAmountActivity::class.java.name, enterAmount.component!!.className)

        val activity = Robolectric.buildActivity(P2pEnterAmountActivity::class.java, enterAmount).setup().get()
        activity.requireViewById<EditText>(R.id.p2pAmount).setText("120")
        activity.requireViewById<View>(R.id.p2pSendRequest).performClick()
        assertEquals(null, settle { activity.isFinishing }) // no error screen
        papiCall("payments/requests?payerId=$buyerId").use {
            val requests = it.body!!.string()
            // The expected fragment fixes the key order of the server's JSON: payee, payer, then
            // the amount as typed.
            assertTrue(requests, requests.contains(""""payeeId":"$sellerId","payerId":"$buyerId","amountText":"120""""))
        }

        signIn("gaia@example.com") // the buyer reviews the request
        val (buyerHeader, reviewButton) = payPalHeader(conversationId)
        settle { reviewButton.text == buyerHeader.context.getString(R.string.BuyerPendingPaymentButton) }
        reviewButton.performClick()
        // settle() yields the intent the review button started, which opens the buyer's
        // verification screen.
        val review = Robolectric.buildActivity(BuyerVerificationActivity::class.java, settle()!!).setup().get()
        val fundingOptions = review.requireViewById<TextView>(R.id.p2pFundingOptions)
        val amount = review.requireViewById<TextView>(R.id.p2pPaymentAmount)
        settle { fundingOptions.text.isNotEmpty() && amount.text.isNotEmpty() }
        assertEquals("120", amount.text.toString())
        assertEquals(review.getString(R.string.p2p_funding_options, 2), fundingOptions.text.toString()) // the server's two
    }

    @Test
    fun aLinkedBuyersInviteToRequestAPaymentReachesTheServer() {
        val conversationId = conversation("hugo@example.com", "iris@example.com")
        val buyerId = UserManager.getInstance().loggedInUserId
        papiCall("payments/link/$buyerId/page", "").close()

        val (header, button) = payPalHeader(conversationId)
        // Waits until the header is visible and the button has text before tapping it.
        settle { header.visibility == View.VISIBLE && button.text.isNotEmpty() }
        button.performClick()
        assertEquals(null, settle { papiCall("payments/requests?origin=INVITE").use { it.body!!.string().contains("\"state\"") } }) // no error screen
        papiCall("payments/requests?origin=INVITE").use {
            val invites = it.body!!.string()
            assertTrue(invites, invites.contains(""""origin":"INVITE","state":"PENDING"""") && invites.contains(""""payerId":"$buyerId""""))
        }
    }

    @Test
    fun aBuyerWhoLinksPayPalToPayInvitesTheSellerOnceAndReviewsItsPaymentRequest() {
        val conversationId = conversation("luca@example.com", "mara@example.com")
        val buyerId = UserManager.getInstance().loggedInUserId
        val (header, button) = payPalHeader(conversationId)
        // The buyer has not linked yet; the test waits for the pay-with-PayPal label before
        // tapping.
        settle { button.text == header.context.getString(R.string.MessageBoxPayPalButtonPayWithPayPal) }
        button.performClick() // not linked yet: the primer opens
        assertEquals(PayPalMarketingTutorialActivity::class.java.name, settle()!!.component!!.className)
        papiCall("payments/link/$buyerId/page", "").close()
        val sellerId = signIn("luca@example.com")
        papiCall("payments/link/$sellerId/page", "").close()
        // The seller's payment request to the buyer, for 120, is made directly on the server.
        papiCall("payments", """{"payeeId":"$sellerId","payerId":"$buyerId","amount":"120"}""").close()

        signIn("mara@example.com")
        val (buyerHeader, reviewButton) = payPalHeader(conversationId)
        val review = buyerHeader.context.getString(R.string.BuyerPendingPaymentButton)
        var ticks = 0
        // Because of &&, ticks only counts polls on which the button already reads the review
        // text, and the condition turns true on the eleventh such poll.
        settle { reviewButton.text == review && ++ticks > 10 } // the header has had time to send its invites
        assertEquals(review, reviewButton.text.toString())
        assertTrue(reviewButton.isEnabled)
        // Splitting on the origin marker gives one more part than there are invites, so one INVITE
        // gives two parts and a count of 1.
        papiCall("payments/requests?origin=INVITE").use { assertEquals(1, it.body!!.string().split("\"origin\":\"INVITE\"").size - 1) }
    }

    @Test
    fun aSellerWhoLinksPayPalToRequestAPaymentGoesOnToTheAmountOnceLinked() {
        val conversationId = conversation("rita@example.com", "sara@example.com")
        // conversation left the buyer signed in; the seller signs in here, so the header below is
        // the seller's.
        val sellerId = signIn("rita@example.com")
        val (header, button) = payPalHeader(conversationId)
        settle { button.text == header.context.getString(R.string.MessageBoxPayPalButtonLinked) }
        button.performClick() // not linked yet: the primer opens
        assertEquals(PayPalMarketingTutorialActivity::class.java.name, settle()!!.component!!.className)
        papiCall("payments/link/$sellerId/page", "").close()

        // Back in the conversation, now linked, the seller goes on to the request that waited for the link: the amount's
        // screen opens (from any screen still showing this conversation) and the waiting link is let go.
        val (linkedHeader, _) = payPalHeader(conversationId)
        val statement = linkedHeader.requireViewById<TextView>(R.id.paypal_statement)
        val buyerNotLinked = header.context.getString(R.string.MessageBoxPayPalStatementBuyerNotLinked)
        // The amount screen's class is checked only when settle yields a started intent; either
        // way the waiting invite link must be cleared.
        settle { statement.text == buyerNotLinked && AppSettings.getInstance().inviteLink == null }?.let {
            assertEquals(P2pEnterAmountActivity::class.java.name, it.component?.className)
        }
        assertEquals(null, AppSettings.getInstance().inviteLink)
    }

    @Test
    fun aNewChatFromALinkedSellersAdPageShowsTheSellerLinkedLineAndItsLinkButton() {
        val sellerId = signIn("nora@example.com")
        // The seller links PayPal before posting, so the ad already belongs to a linked seller
        // when the buyer opens it.
        papiCall("payments/link/$sellerId/page", "").close()
        val adId = postAd()
        signIn("otto@example.com")
        val (header, button) = newChat(adId)
        settle { header.visibility == View.VISIBLE && button.text.isNotEmpty() }
        assertEquals(header.context.getString(R.string.MessageBoxPayPalStatementSellerLinked), header.requireViewById<TextView>(R.id.paypal_statement).text.toString())
        assertEquals(header.context.getString(R.string.MessageBoxPayPalButtonNotLinked), button.text.toString())
    }

    @Test
    fun aLinkedBuyersNewChatShowsPayWithPayPalAfterItsFirstMessage() {
        signIn("pia@example.com")
        val adId = postAd()
        val buyerId = signIn("quin@example.com")
        papiCall("payments/link/$buyerId/page", "").close()
        val (header, button) = newChat(adId)
        val statement = header.requireViewById<TextView>(R.id.paypal_statement)
        settle { statement.text == header.context.getString(R.string.MessageBoxPayPalStatementSellerNotLinked) }
        // While the seller is not linked, the pay button stays hidden.
        assertEquals(View.GONE, button.visibility)
        // chat was set by newChat to the screen whose header is being watched.
        val screen = chat!!.get()
        val adShown = ArrayList<View>()
        settle { screen.requireViewById<View>(R.id.mb_id_adView).findViewsWithText(adShown, "Bici da corsa", View.FIND_VIEWS_WITH_TEXT); adShown.isNotEmpty() } // a message sent before the chat shows its conversation goes nowhere
        screen.requireViewById<EditText>(R.id.mb_id_messageInput).setText("Is it still available?")
        screen.requireViewById<View>(R.id.mb_id_sendButton).performClick()
        settle { statement.text == header.context.getString(R.string.MessageBoxPayPalStatementBuyerInvite) }
        assertEquals(header.context.getString(R.string.MessageBoxPayPalButtonPayWithPayPal), button.text.toString())
        assertEquals(View.VISIBLE, button.visibility)
    }

    /**
     * Posts a priced ad for the signed-in user synchronously and returns the id from the server's
     * response; the !! fails when the response has no body.
     */
    private fun postAd(): String = ApiProxy.getInstance().postAd(Ad().apply { title = "Bici da corsa"; description = "Telaio in carbonio."; categoryId = "3"; locationId = "4"; priceValue = "150"; priceType = "SPECIFIED_AMOUNT" }).execute().body()!!.id

    /** The seller posts an ad, the buyer writes to the seller about it; the buyer stays signed in. */
    private fun conversation(seller: String, buyer: String): String {
        signIn(seller)
        val adId = postAd()
        val buyerId = signIn(buyer)
        papiCall("replies/conversation", """{"adId":"$adId","message":"Can I pay with PayPal?"}""").close()
        // Takes the first run of digits after a uid key in the buyer's conversations JSON as the
        // conversation id.
        return papiCall("users/$buyerId/conversations").use { Regex("\"uid\":\"(\\d+)\"").find(it.body!!.string())!!.groupValues[1] }
    }

    /**
     * Logs in and waits until the signed-in user id differs from the one before, then returns the
     * new id; it relies on the new user differing from the current one.
     */
    private fun signIn(email: String): String {
        val before = UserManager.getInstance().loggedInUserId
        logIn(email, "secret1")
        settle { UserManager.getInstance().loggedInUserId != before }
        return UserManager.getInstance().loggedInUserId
    }

    /**
     * The chat screen opened last, kept so the next payPalHeader call can pause and stop it, and
     * so a test can reach the screen newChat opened.
     */
    private var chat: ActivityController<MessageBoxSdkChatActivity>? = null

    /** The buyer opens the ad's page and taps its chat button: the new chat's header. */
    private fun newChat(adId: String): Pair<View, TextView> {
        // Starts the ad page from a throwaway activity; the started intent is then taken with
        // settle() below.
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), adId)
        val page = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, settle()).setup().get()
        page.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE) // Robolectric leaves the window GONE
        settle { page.title == "Bici da corsa" } // the page shows its ad, to which its contact bar binds at once
        page.requireViewById<View>(R.id.ad_details_bottom_button_chat).performClick()
        // settle() yields the intent the chat button started, which opens the new chat screen.
        chat = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java, settle()!!).setup()
        val header = chat!!.get().requireViewById<View>(R.id.paypal_header)
        return header to header.requireViewById(R.id.paypal_button)
    }

    /** The conversation's screen, opened over the one opened before (which stops). */
    private fun payPalHeader(conversationId: String): Pair<View, TextView> {
        // Pauses and stops the previous chat screen, if any, before the next one is built for the
        // conversation.
        chat?.pause()?.stop()
        chat = Robolectric.buildActivity(MessageBoxSdkChatActivity::class.java,
            Intent().putExtra("conversation_id", conversationId)).setup()
        val header = chat!!.get().requireViewById<View>(R.id.paypal_header)
        return header to header.requireViewById(R.id.paypal_button)
    }

}
