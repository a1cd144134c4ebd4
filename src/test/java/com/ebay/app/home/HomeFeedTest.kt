package com.ebay.app.home

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.location.activity.LocationSuggestionActivity
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.home.activities.HomeFeedAdDetailsActivity
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import java.time.Duration

/** Home feed: from the start, Home's feed shows the server's latest ads as cards, a tap on one opens its page, a tap on the location header opens the location chooser. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
    }

    /** The titles of the server's latest ads, newest first, as the server lists them. */
    private fun latestTitles(): List<String> {
        val request = Request.Builder().url("http://localhost:${SearchApp.server.port}/${ClassifiedsServer.CAPI_PATH}/ads?page=0&size=3")
            .header("Authorization", okhttp3.Credentials.basic("bogus", "bogus")).build()
        val xml = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return Regex("<ad:title>(.*?)</ad:title>").findAll(xml).map { it.groupValues[1] }.toList()
    }

    @Test
    fun homeShowsTheLatestAdsAndATapOpensTheAd() {
        val home = SearchApp.startApp()
        assertEquals(HomeActivity::class.java.name, home?.component?.className)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        val feed = activity.requireViewById<RecyclerView>(R.id.home_feed_recycler_view)
        settle { (feed.adapter?.itemCount ?: 0) > 3 }
        feed.measure(0, 0); feed.layout(0, 0, 1000, 4000)
        val cards = (0 until feed.childCount).map { feed.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.home_feed_ad_card_title) != null }
        val titles = cards.map { it.requireViewById<TextView>(R.id.home_feed_ad_card_title).text.toString() }
        assertEquals(latestTitles(), titles.take(3))

        cards[1].performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(HomeFeedAdDetailsActivity::class.java.name, page.component?.className)
        assertEquals(titles[1], Robolectric.buildActivity(HomeFeedAdDetailsActivity::class.java, page).setup().get().title)

        feed.getChildAt(0).requireViewById<TextView>(R.id.home_feed_location_text).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(LocationSuggestionActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
