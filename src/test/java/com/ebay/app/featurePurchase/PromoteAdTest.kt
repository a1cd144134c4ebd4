/*
 * Promotes an ad in Robolectric against a test server started once for the class, with one user
 * registered before any test. The first test builds the purchase intent through the configured
 * feature purchase handler, picks the Highlight option and checks out. It then drives the payment
 * WebView's client by hand and reads the server's order statuses before and after. The second test
 * reaches the same screen twice from the pay-to-activate action in My Ads, and it fails if any
 * uncaught exception was collected along the way.
 */
package com.ebay.app.featurePurchase

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.ebay.app.R
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.common.adapters.BaseAdListAdapter
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.fragments.AdListFragment
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.featurePurchase.activities.FeaturePurchaseActivity
import com.ebay.app.featurePurchase.models.PurchasableItemOrder
import com.ebay.app.featurePurchase.views.PurchasableFeatureView
import com.ebay.app.myAds.activities.MyAdsActivity
import com.ebay.app.myAds.fragments.MyAdsFragment
import com.ebay.app.myAds.repositories.MyAdsRepository
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import server.adIdOf
import server.orderIds
import server.orderStatuses

/**
 * Promoting an ad: the owner of an ad picks a promotion, checks out and pays on the payment page; the order
 * the server took stays unpaid and the screen says so.
 */
@RunWith(RobolectricTestRunner::class)
class PromoteAdTest {
    companion object {
        /**
         * Set once in the class setup and read by both tests for ad ids, order ids and order
         * statuses.
         */
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply { registerUser("marco@example.com", "secret1") }
        }
    }

    /**
     * Depth-first search: returns this view if it matches, else the first match among its children
     * in order, else null; a plain View that fails the match yields null at once.
     */
    private fun View.find(match: (View) -> Boolean): View? =
        if (match(this)) this else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }

    @Test
    fun aChosenPromotionIsOrderedAndItsPaymentIsAnsweredUnpaid() {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        settle()
        logIn("marco@example.com", "secret1")
        val intent = AppConfig.getInstance().createFeaturePurchaseHandler(RuntimeEnvironment.getApplication())
            .createIntent(PurchasableItemOrder(server.adIdOf("Vespa Primavera 125"), FeatureConstants.SellingPoint.MY_ADS))
        val activity = Robolectric.buildActivity(FeaturePurchaseActivity::class.java, intent).setup().get()
        val decor = activity.window.decorView
        settle { decor.find { it is PurchasableFeatureView } != null }
        assertTrue(decor.find { it is TextView && it.text == activity.getString(R.string.PromoteTopAd7Description) } != null) // the 7-day Top ad's own text
        // Picks the feature view that contains a TextView reading the Highlight text; the !! fails
        // the test when no such option is shown.
        decor.find { it is PurchasableFeatureView && it.find { text -> text is TextView && text.text == activity.getString(R.string.PromoteHighlight) } != null }!!.performClick()
        settle()
        activity.requireViewById<View>(R.id.promoteButtonBar).performClick()
        settle { decor.find { it is WebView } != null }
        val page = decor.find { it is WebView } as WebView
        // The order already exists and is UNPAID as soon as the payment page is showing, before
        // any payment step.
        assertEquals(listOf("UNPAID"), server.orderStatuses)
        assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.contains("/orders/"))

        // A step of the payment page with no query string gets the mobile flag as its query.
        val step = "http://localhost:${server.port}/pay/review"
        // The test calls the client's override directly, as the page would on navigating, and
        // reads back the last URL loaded into the WebView: for the review step that is the same
        // address with ?m=1 appended.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, step)
        assertEquals("$step?m=1", shadowOf(page).lastLoadedUrl)

        // The payment page sends the user back to the app's confirmation address.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, AppConfig.getInstance().payPalSuccessUrl + "?tx=1")
        settle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.contains("unpaid") == true }
        // single() also checks that the server holds exactly one order, whose id the dialog names.
        assertEquals("Order ${server.orderIds.single()} is unpaid", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text.toString())
        assertEquals(listOf("UNPAID"), server.orderStatuses)
    }

    /** Pay to activate, twice: the second time the promotions come from the cache, as after an edit's posting fee check. */
    @Test
    fun payToActivateOpensWithoutAnExceptionAndShowsTheAmountInEuro() {
        // Records every uncaught exception instead of letting it end the run, so the final
        // assertion can report them.
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        settle()
        logIn("marco@example.com", "secret1")
        // The ad is posted through ApiProxy and executed synchronously, so it is on the server
        // before My Ads loads.
        ApiProxy.getInstance().postAd(Ad().apply { title = "Cameriere cercasi"; description = "Per la stagione estiva, con esperienza."; categoryId = "10"; locationId = "4" }).execute()
        val myAds = Robolectric.buildActivity(MyAdsActivity::class.java).setup().get()
        settle { MyAdsRepository.getInstance().cachedAds.any { it.title == "Cameriere cercasi" } }
        val list = myAds.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        val adapter = list.adapter as BaseAdListAdapter
        // first() throws when the posted ad is not among the adapter's items.
        val position = (0 until adapter.itemCount).first { (adapter.getItemAtPosition(it) as? Ad)?.title == "Cameriere cercasi" }
        // The row must be scrolled into view and laid out, otherwise
        // findViewHolderForAdapterPosition returns null and the !! below fails.
        list.scrollToPosition(position)
        settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        val fragment = (myAds as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MyAdsFragment>().single()
        (AdListFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(fragment) as ActionMode).menu.performIdentifierAction(R.id.PayToActivateAd, 0)
        // settle() yields the intent that the menu action started; the same intent is reused for
        // both passes below.
        val payToActivate = settle()!!
        repeat(2) {
            val activity = Robolectric.buildActivity(FeaturePurchaseActivity::class.java, payToActivate).setup().get()
            val decor = activity.window.decorView
            settle { decor.find { it is PurchasableFeatureView } != null }
            decor.find { it is PurchasableFeatureView && it.find { text -> text is TextView && text.text == activity.getString(R.string.PromoteHighlight) } != null }!!.performClick()
            settle()
            // On both passes, the first loading the promotions and the second taking them from the
            // cache, the action text must end with ': €3.00'.
            assertTrue(activity.requireViewById<TextView>(R.id.promoteButtonBarActionText).text.endsWith(": €3.00"))
            activity.finish()
        }
        // Comparing against an empty string puts every recorded stack trace into the failure
        // message.
        assertEquals("", crashes.joinToString { it.stackTraceToString() })
    }
}
