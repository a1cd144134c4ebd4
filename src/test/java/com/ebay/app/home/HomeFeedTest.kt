package com.ebay.app.home

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.location.activity.LocationSuggestionActivity
import com.ebay.app.favorites.data.db.FavoritesDbWorker
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.home.activities.HomeFeedAdDetailsActivity
import com.ebay.app.home.models.LandingScreenWidget
import com.ebay.app.search.activities.SearchAdListActivity
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.recentSearch.manager.RecentSearchManager
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import server.addPictures
import server.adIdOf
import java.time.Duration

/**
 * Home feed: from the start, Home's feed shows the server's latest ads as cards with their pictures,
 * and scrolling down brings the next page up to the last ad, with no spinner once the last page is in; a tap on one opens its page, its share icon shares it, its tick watches
 * it and a second tap unwatches it; a search run meanwhile is among the recent searches once Home is
 * back; a tap on the location header opens the location chooser.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
    }

    /** The titles of the server's ads on the page, newest first, as the server lists them. */
    private fun latestTitles(page: Int = 0, size: Int = 3): List<String> {
        val request = Request.Builder().url("http://localhost:${SearchApp.server.port}/${ClassifiedsServer.CAPI_PATH}/ads?page=$page&size=$size")
            .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus")).build()
        val xml = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return Regex("<ad:title>(.*?)</ad:title>").findAll(xml).map { it.groupValues[1] }.toList()
    }

    /** Posts ads until the server holds [total] (more than Home's first page of 50). */
    private fun fillServer(total: Int) = repeat(total - latestTitles(0, 100).size) {
        OkHttpClient().newCall(Request.Builder().url("http://localhost:${SearchApp.server.port}/${ClassifiedsServer.CAPI_PATH}/ads")
            .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus"))
            .post("<ad:ad><ad:title>Lampada da tavolo $it</ad:title><ad:description>Ottone, funzionante</ad:description><cat:category id=\"5\"/><loc:location id=\"2\"/></ad:ad>".toRequestBody())
            .build()).execute().close()
    }

    private fun RecyclerView.cards(): List<View> {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<TextView>(R.id.home_feed_ad_card_title) != null }
    }

    @Test
    fun homeShowsTheLatestAdsAndATapOpensTheAd() {
        fillServer(60)
        val picture = "http://localhost:${SearchApp.server.port}/pic/lampada.jpg"
        SearchApp.server.run {
            addPictures(adIdOf("Vespa Primavera 125"), "http://localhost:$port/pic/vespa.jpg")
            addPictures(adIdOf(latestTitles()[0]), picture)
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java, SearchApp.startApp()).setup()
        val activity = home.get()
        val feed = activity.requireViewById<RecyclerView>(R.id.home_feed_recycler_view)
        settle { (feed.adapter?.itemCount ?: 0) > 3 }
        val cards = feed.cards()
        val titles = cards.map { it.requireViewById<TextView>(R.id.home_feed_ad_card_title).text.toString() }
        assertEquals(latestTitles(), titles.take(3))
        assertEquals(picture, cards[0].requireViewById<ImageView>(R.id.home_feed_ad_card_image).tag)

        for (i in 0..1) {
            cards[i].requireViewById<View>(R.id.home_feed_ad_card_share).performClick()
            val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, shared.action)
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(titles[i]))
        }

        cards[1].performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(HomeFeedAdDetailsActivity::class.java.name, page.component?.className)
        val adPage = Robolectric.buildActivity(HomeFeedAdDetailsActivity::class.java, page).setup().get()
        settle { adPage.title == titles[1] }
        assertEquals(titles[1], adPage.title)

        val watched = { FavoritesDbWorker.getInstance().ads.any { it.id == SearchApp.server.adIdOf(titles[0]) } }
        val tick = cards[0].requireViewById<CheckBox>(R.id.home_feed_ad_card_watchlist)
        tick.performClick()
        assertTrue(tick.isChecked)
        settle(watched)
        assertTrue(tick.isChecked)
        tick.performClick() // watched by mistake: a second tap takes it off again
        assertFalse(tick.isChecked)
        settle { !watched() }
        assertFalse(watched())

        val search = Bundle().apply { putParcelable("search-parameters", SearchParametersFactory.Builder().setKeyword("vespa").build()) }
        Robolectric.buildActivity(SearchAdListActivity::class.java, Intent(activity, SearchAdListActivity::class.java).putExtra("args", search)).setup()
        settle { RecentSearchManager.getInstance().getRecentSearches().firstOrNull()?.keyword == "vespa" }
        home.pause().resume()
        feed.cards()
        val recent = feed.getChildAt(1).requireViewById<RecyclerView>(R.id.home_feed_recent_search_recycler_view)
        recent.measure(0, 0); recent.layout(0, 0, 1000, 200)
        assertEquals("vespa", (recent.getChildAt(0) as TextView).text.toString())

        shadowOf(Looper.getMainLooper()).idle() // the rebound header takes taps from here
        feed.getChildAt(0).requireViewById<TextView>(R.id.home_feed_location_text).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(LocationSuggestionActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)

        // Scrolling down brings the next page, up to the server's last ad, and then no spinner.
        val adapter = feed.adapter!!
        val spinners = { (0 until adapter.itemCount).count { adapter.getItemViewType(it) == LandingScreenWidget.WidgetType.PROGRESS.ordinal } }
        val lastTitle = { feed.scrollToPosition(adapter.itemCount - 1); feed.cards().last().requireViewById<TextView>(R.id.home_feed_ad_card_title).text.toString() }
        settle { lastTitle() == latestTitles(1, 50).last() && spinners() == 0 }
        assertEquals(latestTitles(1, 50).last(), lastTitle())
        assertEquals(0, spinners())
    }
}
