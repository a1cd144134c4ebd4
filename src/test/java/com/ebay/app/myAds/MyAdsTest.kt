/*
 * Runs the my-ads flows in Robolectric against a local classifieds server that is started once for
 * the class with one registered seller. Each test logs in through the API and posts its ads
 * straight to the server. It then enters the app the way a shortcut or web link would. It checks
 * both what the screens show and the statuses the server records for each ad, looked up by title.
 * The first test drives the list's selection menu through a local helper; the second follows a
 * repost link for an ad the server has expired.
 */
package com.ebay.app.myAds

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.content.pm.ShortcutManager
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.activities.ExternalDeepLinkActivity
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.common.activities.UniversalDeepLinkActivity
import com.ebay.app.common.adapters.BaseAdListAdapter
import com.ebay.app.common.fragments.AdListFragment
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.featurePurchase.activities.FeaturePurchaseActivity
import com.ebay.app.featurePurchase.activities.RepostWithBumpUpActivity
import com.ebay.app.featurePurchase.models.PurchasableItemOrder
import com.ebay.app.myAds.activities.MyAdsActivity
import com.ebay.app.myAds.activities.MyAdsAdDetailsActivity
import com.ebay.app.myAds.views.AdPerformanceRecommendedFeature
import com.ebay.app.myAds.fragments.MyAdsFragment
import com.ebay.app.myAds.repositories.MyAdsRepository
import com.ebay.app.testing.logIn
import com.ebay.app.testing.openLink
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
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import server.adIdOf
import server.expire
import server.statusesOf
import server.statusOf

/**
 * My ads: the my-ads shortcut lists the signed-in user's ads from the server; one is deleted (confirmed), one
 * is deactivated and activated again (its page then recommends a promotion, whose button opens its purchase),
 * and an ad of a category that must be paid for offers pay-to-activate, which opens the purchase for it. A repost
 * link to the user's expired ad offers to repost it, and reposts it.
 */
@RunWith(RobolectricTestRunner::class)
class MyAdsTest {
    companion object {
        /**
         * Assigned in the class setup; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            // Both tests log in as this one user, so every ad they post belongs to the same
            // account.
            server = startServer().apply { registerUser("marco@example.com", "secret1") }
        }
    }

    @Test
    fun theMyAdsShortcutListsTheAdsToDeleteDeactivateActivateAndPayToActivate() {
        logIn("marco@example.com", "secret1")
        // The categories differ on purpose: the server reports the ad in category "10" as PAYABLE,
        // which the test checks further down before paying to activate it.
        for ((title, category) in listOf("Bici da corsa" to "3", "Lampada da tavolo" to "5", "Cameriere cercasi" to "10")) {
            ApiProxy.getInstance().postAd(Ad().apply { this.title = title; description = "Annuncio di prova, $title."; categoryId = category; locationId = "4" }).execute()
        }
        // The shortcut is picked from the dynamic shortcuts by id; first() throws if the app has
        // not registered it.
        val shortcut = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.first { it.id == "shortcutmyads" }.intent!!
        // The copied shortcut intent goes through openLink with the external deep-link entry, and
        // the intent that comes back starts MyAdsActivity.
        val activity = Robolectric.buildActivity(MyAdsActivity::class.java, openLink(ExternalDeepLinkActivity::class.java, Intent(shortcut))).setup().get()
        val ads = MyAdsRepository.getInstance()
        // Waits until the repository has cached all three posted ads before the list is used.
        settle { ads.cachedAds.size == 3 }
        assertEquals(setOf("Bici da corsa", "Lampada da tavolo", "Cameriere cercasi"), ads.cachedAds.map { it.title }.toSet())
        val list = activity.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)

        // single() fails if there is no MyAdsFragment or more than one, so the helper always reads
        // the fragment that owns the list.
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MyAdsFragment>().single()
        /** Long-presses the ad's row, as a user selects it, and picks the action from the selection's menu. */
        fun act(title: String, action: Int): Intent? {
            val adapter = list.adapter as BaseAdListAdapter
            // The row is found by its ad's title; first() throws if no row shows that ad.
            val position = (0 until adapter.itemCount).first { (adapter.getItemAtPosition(it) as? Ad)?.title == title }
            // A row that is not laid out has no view holder, and the lookup below would then
            // return null.
            list.scrollToPosition(position)
            settle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
            settle()
            // The selection's ActionMode is read by reflection, so this line depends on the field
            // named actionMode in AdListFragment.
            val mode = AdListFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(fragment) as ActionMode
            // Fails if the selection menu does not handle the requested action, for example when
            // it does not offer it for this ad.
            assertTrue(mode.menu.performIdentifierAction(action, 0))
            // Hands back what settle() yields, which the pay-to-activate step uses as the intent
            // of the purchase screen.
            return settle()
        }

        act("Lampada da tavolo", R.id.DeleteAd)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting takes effect only after the dialog is confirmed: the cache drops from 3 ads to
        // 2.
        settle { ads.cachedAds.size == 2 }
        assertEquals("DELETED", server.statusOf("Lampada da tavolo"))

        act("Bici da corsa", R.id.DeactivateAd)
        settle { server.statusOf("Bici da corsa") == "PAUSED" }
        assertEquals("PAUSED", server.statusOf("Bici da corsa"))
        // The same row is selected again, so its menu now offers activation instead of
        // deactivation.
        act("Bici da corsa", R.id.ActivateAd)
        settle { server.statusOf("Bici da corsa") == "ACTIVE" }
        assertEquals("ACTIVE", server.statusOf("Bici da corsa"))

        // The ad's own page shows the seller how to promote it: the recommended feature's button opens its purchase.
        val adapter = list.adapter as BaseAdListAdapter
        list.findViewHolderForAdapterPosition((0 until adapter.itemCount).first { (adapter.getItemAtPosition(it) as? Ad)?.title == "Bici da corsa" })!!.itemView.performClick()
        val page = Robolectric.buildActivity(MyAdsAdDetailsActivity::class.java, settle()!!).setup().get()
        val recommended = page.requireViewById<AdPerformanceRecommendedFeature>(R.id.adPerformanceRecommendedFeature)
        settle { recommended.visibility == View.VISIBLE }
        // The recommended-feature view must hold exactly one Button, its call to action.
        val button = (0 until recommended.childCount).map { recommended.getChildAt(it) }.filterIsInstance<Button>().single()
        assertEquals(page.getString(R.string.Promote), button.text.toString())
        button.performClick()
        val promote = settle()!!.getBundleExtra("args")!!.getParcelable<PurchasableItemOrder>("feature_order")!!
        // The order carries only the highlight feature, and the next line checks that it is for
        // this ad's id.
        assertEquals(listOf("AD_HIGHLIGHT"), promote.singleOrderFeatures.map { it.name })
        assertEquals(server.adIdOf("Bici da corsa"), promote.singleOrderAdId)

        assertEquals("PAYABLE", server.statusOf("Cameriere cercasi"))
        // The purchase is opened for the ad that the server reports as needing payment.
        val purchase = act("Cameriere cercasi", R.id.PayToActivateAd)!!
        assertEquals(FeaturePurchaseActivity::class.java.name, purchase.component?.className)
        assertEquals(server.adIdOf("Cameriere cercasi"), purchase.getBundleExtra("args")!!.getParcelable<PurchasableItemOrder>("feature_order")!!.singleOrderAdId)
    }

    @Test
    fun aRepostLinkToTheUsersExpiredAdOffersToRepostItAndRepostsIt() {
        logIn("marco@example.com", "secret1")
        ApiProxy.getInstance().postAd(Ad().apply { title = "Tenda da campeggio"; description = "Quattro posti, usata due volte."; categoryId = "5"; locationId = "4" }).execute()
        // The server marks the ad expired, so the link below refers to an ad that needs reposting.
        server.expire("Tenda da campeggio")
        val id = server.adIdOf("Tenda da campeggio")
        val app = RuntimeEnvironment.getApplication()
        // The link uses the app's own endpoint host and repost path, with the ad's id in the adId
        // query parameter.
        val link = Uri.parse("https://${AppSettings.getInstance().endpoint.host}${app.getString(R.string.repost_ad_path)}?adId=$id")
        Robolectric.buildActivity(SingleAdDetailsActivity::class.java, openLink(UniversalDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link))).setup()
        val offer = settle()!!
        assertEquals(RepostWithBumpUpActivity::class.java.name, offer.component?.className)
        val modal = Robolectric.buildActivity(RepostWithBumpUpActivity::class.java, offer).setup().get()
        assertEquals(modal.getString(R.string.PromoteBumpUp), modal.requireViewById<TextView>(R.id.repostBumpUpName).text.toString())
        // The user picks the repost without the bump-up feature.
        modal.requireViewById<View>(R.id.repostWithoutBumpUp).performClick()
        // The server keeps one status entry per change; a second entry means the repost was
        // recorded after the expiry.
        settle { server.statusesOf("Tenda da campeggio").size == 2 }
        assertEquals(listOf("EXPIRED", "ACTIVE"), server.statusesOf("Tenda da campeggio"))
    }
}
