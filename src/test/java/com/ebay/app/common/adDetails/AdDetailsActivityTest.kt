/*
 * Exercises the ad details screens against a class-wide ClassifiedsServer and against
 * AdAreaServer, which init starts again for every test instance. The first test reaches the page
 * through Home's feed card and reads its views, in part with the recursive texts helper. It then
 * drives pause, stop, restart and resume by hand, with matching window-visibility events, to mimic
 * leaving for the dialer. The second test holds the ad request on a latch in an OkHttp interceptor
 * so the page is destroyed before the answer arrives, then checks EventBus for a sticky
 * AdPageLabelEvent.
 */
package com.ebay.app.common.adDetails

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.common.adDetails.events.AdPageLabelEvent
import com.ebay.app.common.models.AttributeData
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.networking.ApiServiceFactory
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.home.activities.HomeFeedAdDetailsActivity
import com.ebay.app.testing.AdAreaServer
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.logIn
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.models.UserProfile
import okhttp3.Interceptor
import org.greenrobot.eventbus.EventBus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ClassifiedsServer
import java.util.concurrent.CountDownLatch

/**
 * The ad page: from Home's card, a seller's ad shows its title, price, description, labelled attributes,
 * seller, address and view count, and its contact bar stays after a call and back; an ad known by its id
 * (deep link) is loaded from the server and its WhatsApp button (app installed) shares it; a page left before its ad
 * came leaves nothing behind.
 */
@RunWith(RobolectricTestRunner::class)
class AdDetailsActivityTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic @BeforeClass fun start() { server = startServer() }

        @JvmStatic @AfterClass fun stop() = server.stop()
    }

    /**
     * JUnit builds a new instance for each test, so AdAreaServer.start runs before every test; the
     * second test relies on its nextStarted and settle.
     */
    init {
        AdAreaServer.start()
    }

    /** The texts shown in the view, in order. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun fromHomeAnAdsPageShowsItsPartsAndItsContactBarStaysAfterACall() {
        // A seller, known by name, posts a car with a price, a phone, an address, its year and its fuel.
        ApiProxy.getInstance().registerUser("sella@example.com", "secret1", UserProfile("Sella", false, false)).execute()
        // The seller is logged in only to post the ad, and the login is reset right after posting.
        logIn("sella@example.com", "secret1")
        ApiProxy.getInstance().postAd(Ad().apply {
            title = "Fiat Punto 1.4"; description = "Tagliandata, gomme nuove"; categoryId = "2"; locationId = "4"
            priceValue = "5200"; priceType = "SPECIFIED_AMOUNT"; currencyCode = "EUR"; phoneNumber = "+39 02 7654321"
            addressStreet = "Via Roma 1"; addressCity = "Milano"; addressLatitude = "45.46"; addressLongitude = "9.19"
            // Attributes are sent as raw names and values; the page is expected to show them under
            // localized labels, as checked further down.
            attributeDataList = listOf("year" to "2016", "fuel" to "petrol").map { (name, value) -> AttributeData().apply { this.name = name; selectedOption = value } }
        }).execute()
        UserManager.getInstance().resetLogin()

        // SearchApp.startApp supplies Home's launch intent, and setup() runs Home through resume
        // so the feed starts loading.
        val home = Robolectric.buildActivity(HomeActivity::class.java, SearchApp.startApp()).setup().get()
        val feed = home.requireViewById<RecyclerView>(R.id.home_feed_recycler_view)
        // The card search below fails with NoSuchElementException if the posted ad's card is not
        // among the children laid out once this wait ends.
        settle { (feed.adapter?.itemCount ?: 0) > 3 }
        // A RecyclerView has no child views until it is measured and laid out; the 4000-pixel
        // height lets enough cards be laid out for the search.
        feed.measure(0, 0); feed.layout(0, 0, 1000, 4000)
        val card = (0 until feed.childCount).map { feed.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.home_feed_ad_card_title)?.text == "Fiat Punto 1.4" }

        // Each call clicks the same card and builds a new page from the intent Home started.
        // Windows are marked visible only while setup() runs, and the property is reset to "false"
        // after it.
        fun openPage(): ActivityController<HomeFeedAdDetailsActivity> {
            card.performClick()
            System.setProperty("robolectric.areWindowsMarkedVisible", "true")
            return Robolectric.buildActivity(HomeFeedAdDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup()
                .also { System.setProperty("robolectric.areWindowsMarkedVisible", "false") }
        }
        val page = openPage()
        val activity = page.get()
        fun text(id: Int) = activity.requireViewById<TextView>(id).text.toString()
        // The page binds asynchronously, so the texts are read only after the seller's name view
        // is shown.
        settle { activity.requireViewById<View>(R.id.userProfileNameView).isShown }
        assertEquals("Fiat Punto 1.4", text(R.id.adTitle))
        // The price is split over text views read in order, the symbol and then the amount, with
        // 5200 formatted as "5,200.00".
        assertEquals(listOf("€", "5,200.00"), texts(activity.requireViewById(R.id.adDetailsPrice)))
        assertEquals("Tagliandata, gomme nuove", text(R.id.adDescription))
        // "year"/"2016" and "fuel"/"petrol" are expected as localized label and value pairs, in
        // the order they were posted.
        assertEquals(listOf("Anno", "2016", "Alimentazione", "Benzina"), texts(activity.requireViewById(R.id.adDetailsAttributes)))
        assertEquals("Sella", text(R.id.userProfileNameView))
        assertEquals("Via Roma 1, Milano", text(R.id.addressText))

        val bar = activity.requireViewById<View>(R.id.adDetailsContactButtonBar)
        assertEquals(View.VISIBLE, bar.visibility)
        activity.requireViewById<View>(R.id.ad_details_bottom_button_phone).performClick()
        // settle() returns the next started activity; the phone button must start a tel: intent
        // with the number exactly as posted, spaces included.
        assertEquals("tel:+39 02 7654321", settle()?.dataString)
        // The dialer covers the page and the user comes back to it.
        page.pause().stop()
        // Robolectric sends no window visibility changes by itself, so each lifecycle step is
        // paired with the dispatch that matches it.
        activity.window.decorView.dispatchWindowVisibilityChanged(View.GONE)
        page.restart().resume()
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        settle()
        // The bar is the same view object found before the call, so this checks that hiding and
        // showing the page left it visible.
        assertEquals(View.VISIBLE, bar.visibility)

        // Back on Home and to the page again: it counts the first visit.
        page.pause().stop().destroy()
        // The visit count arrives after the page binds, hence the wait. The expected text is built
        // from the same plural resource with a quantity of 1, so the check follows the app's
        // wording.
        val again = openPage()
        val views = again.get().requireViewById<TextView>(R.id.footerViewCount)
        val once = activity.resources.getQuantityString(R.plurals.AdVisitCounter, 1, 1)
        settle { views.text == once }
        assertEquals(once, views.text.toString())
        again.pause().stop().destroy()
    }

    @Test
    fun anAdKnownByIdLoadsAndItsWhatsAppButtonSharesIt() {
        // Registering a package with this name is what makes the device appear to have the share
        // app installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        // A page left before its ad has come leaves no page of it behind for the next one to bind first.
        EventBus.getDefault().removeStickyEvent(AdPageLabelEvent::class.java)
        // The latch keeps the ad's request waiting on its network thread until the first page has
        // been destroyed.
        val left = CountDownLatch(1)
        // Only requests whose path ends in /ads/1001 wait; all others pass at once.
        val slowAnswer = Interceptor { if (it.request().url.encodedPath.endsWith("/ads/1001")) left.await(); it.proceed(it.request()) }
        ApiServiceFactory.addInterceptor(slowAnswer)
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "1001")
        Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().pause().stop().destroy()
        left.countDown()
        // This gives the late answer time to arrive; the condition turns true only if a sticky
        // event is posted, which the assertion below then rejects.
        AdAreaServer.settle { EventBus.getDefault().getStickyEvent(AdPageLabelEvent::class.java) != null }
        // The interceptor is removed before the second page opens, so that page's request is not
        // held.
        ApiServiceFactory.removeInterceptor(slowAnswer)
        assertNull(EventBus.getDefault().getStickyEvent(AdPageLabelEvent::class.java))

        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "1001")
        val activity = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().get()
        // Robolectric leaves the window GONE; the page's sections bind while it is visible.
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val title = activity.requireViewById<TextView>(R.id.adTitle)
        // The title stays empty until the ad comes from the server, so a non-empty title marks the
        // load.
        AdAreaServer.settle { title.text.isNotEmpty() }
        assertEquals("Fiat Panda 1.2 Easy", title.text.toString())

        activity.requireViewById<View>(R.id.whatsapp_button).performClick()
        val share = AdAreaServer.nextStarted()!!
        // Action and package are compared as one pair so a single assertion reports both.
        assertEquals(Intent.ACTION_SEND to "com.whatsapp", share.action to share.`package`)
        assertEquals("Fiat Panda 1.2 Easy", share.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
