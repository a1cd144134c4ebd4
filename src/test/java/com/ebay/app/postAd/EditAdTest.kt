/*
 * An end-to-end Robolectric test of editing an ad. Giulia posts an ad through ApiProxy, then
 * long-presses it in My ads, and its action mode's EditAd item is expected to start EditAdActivity
 * for that ad id. On the edit form, she changes the title and the price, which shows as "250.00",
 * accepts the terms and saves. The test then runs PostAdService itself. Finally it checks the
 * server's ad summaries and posted values for the new title and price.
 */
package com.ebay.app.postAd

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.FragmentActivity
import com.ebay.app.R
import com.ebay.app.common.fragments.AdListFragment
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.myAds.activities.MyAdsActivity
import com.ebay.app.myAds.fragments.MyAdsFragment
import com.ebay.app.myAds.repositories.MyAdsRepository
import com.ebay.app.postAd.activities.EditAdActivity
import com.ebay.app.postAd.transmission.PostAdService
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import server.adSummaries
import server.postedValues

/** Editing an ad: the signed-in user opens an own ad from My ads' edit action, changes its title and its price (the form shows the ad's) and saves; the server holds both. */
@RunWith(RobolectricTestRunner::class)
class EditAdTest {
    companion object {
        /**
         * The server is kept so that the test can read its adSummaries and postedValues after the
         * post.
         */
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply { registerUser("giulia@example.com", "secret2") }
        }
    }

    /**
     * This searches depth-first, the view itself first and then each child in order. It returns
     * the first match, or null when nothing in the subtree matches.
     */
    private fun View.find(match: (View) -> Boolean): View? =
        if (match(this)) this else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }

    @Test
    fun anEditedTitleAndPriceReachTheServer() {
        // The splash screen runs before logging in and building My ads.
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        settle()
        logIn("giulia@example.com", "secret2")
        val id = ApiProxy.getInstance().postAd(Ad().apply {
            title = "Bici da corsa"; description = "Telaio in carbonio, taglia 54."; categoryId = "3"; locationId = "4"; priceType = "SPECIFIED_AMOUNT"; priceValue = "250"
        }).execute().body()!!.id

        val myAds = Robolectric.buildActivity(MyAdsActivity::class.java).setup().get()
        // The fragment is not looked up until the repository has cached the ads.
        settle { MyAdsRepository.getInstance().cachedAds.isNotEmpty() }
        val fragment = (myAds as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MyAdsFragment>().single()
        // Position 1 is used because the ad sits under the PayPal card, which takes position 0.
        fragment.onItemLongPressed(1) // the ad under the PayPal card
        // actionMode is a field of AdListFragment, read here by reflection to reach the mode that
        // the long press opened.
        val mode = AdListFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(fragment) as ActionMode
        mode.menu.performIdentifierAction(R.id.EditAd, 0)
        // settle() returns the next intent the app started. Here it must be EditAdActivity's
        // intent for the posted id.
        val edit = settle()!!
        assertEquals(EditAdActivity.createIntent(id).component, edit.component)

        // Windows are marked visible only while the form is set up, then the flag is reset so
        // later activities are not affected.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val activity = Robolectric.buildActivity(EditAdActivity::class.java, edit).setup().get()
        System.setProperty("robolectric.areWindowsMarkedVisible", "false")
        settle()
        activity.requireViewById<EditText>(R.id.titleEditText).setText("Bici da corsa Bianchi")
        val price = activity.requireViewById<View>(R.id.post_price).find { it is EditText } as EditText
        // The price posted as "250" appears on the form with two decimals.
        assertEquals("250.00", price.text.toString()) // the ad's price, as the form shows it
        // Typing "32000" is expected to reach the server as 320.0, as the final assertion checks.
        // The form takes the last two digits as decimals.
        price.setText("32000")
        activity.requireViewById<View>(R.id.post_ad_button).performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the terms
        settle()
        // Robolectric runs no service by itself: the post service the app started runs here.
        Robolectric.buildService(PostAdService::class.java).create().startCommand(0, 1)
        // The test waits until some summary carries the new title before asserting on it.
        settle { server.adSummaries.any { it[0] == "Bici da corsa Bianchi" } }
        // it[0] is read as the title and it[3] as the owner's email. Only one ad of Giulia's is
        // expected, under the new title.
        assertEquals(listOf("Bici da corsa Bianchi"), server.adSummaries.filter { it[3] == "giulia@example.com" }.map { it[0] })
        assertEquals(320.0, server.postedValues["Bici da corsa Bianchi"]!![0])
    }
}
