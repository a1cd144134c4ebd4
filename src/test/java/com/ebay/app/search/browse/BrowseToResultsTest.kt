/*
 * Drives the real activities under Robolectric against a local classifieds server that is started
 * once for the whole class, and checks what each screen shows from it. Each test chains screens by
 * hand: it takes the intent a screen started from its shadow and builds the next activity from
 * that intent. Lists are measured and laid out before their children are read, and `settle` waits
 * on the server's asynchronous replies. The second test posts its own ads through the server's
 * HTTP API before following a keyword link through the deep-link and splash screens.
 */
package com.ebay.app.search.browse

import android.content.Intent
import android.net.Uri
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.activities.UniversalDeepLinkActivity
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.search.activities.SearchAdDetailsActivity
import com.ebay.app.search.activities.SearchAdListActivity
import com.ebay.app.search.browse.activities.BrowseActivity
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import server.ClassifiedsServer

/**
 * Browse and search: browse the categories the server has, tap one: its results screen lists the server's ads of it, and a
 * tap on one opens its page. A keyword link opens the keyword's results, titled with it, and the next page loads as the
 * user nears the end of the list.
 */
@RunWith(RobolectricTestRunner::class)
class BrowseToResultsTest {
    /**
     * The server runs for the whole class, so ads posted by one test are still there for any test
     * that runs after it.
     */
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    @Test
    fun aCategoryTapOpensItsResultsAndTheyComeFromTheServer() {
        // The app must reach Home first; the browse screen is then built directly rather than
        // reached from Home.
        assertEquals(HomeActivity::class.java.name, SearchApp.startApp()?.component?.className)
        val activity = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val list = activity.requireViewById<ListView>(R.id.browse_categories)
        // Finds the category by its label rather than by position, so the test does not depend on
        // the server's category order.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Motori" }
        shadowOf(list).performItemClick(position)

        // The tap only records the started intent; the results screen exists only once it is built
        // from that intent.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BrowseAdListActivity::class.java.name, next.component?.className)
        val results = Robolectric.buildActivity(BrowseAdListActivity::class.java, next).setup().get()
        assertEquals("Motori", results.supportActionBar?.title)
        val ads = results.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        // The ads arrive asynchronously, so an empty adapter just after setup is not a failure.
        settle { (ads.adapter?.itemCount ?: 0) > 0 }
        // Robolectric gives the list no real size, so it is measured and laid out at 1000 by 4000
        // to create children for both cards; `childCount` counts only laid-out rows.
        ads.measure(0, 0); ads.layout(0, 0, 1000, 4000)
        val titles = (0 until ads.childCount).map { ads.getChildAt(it).requireViewById<TextView>(R.id.ad_card_title).text.toString() }
        assertEquals(setOf("Fiat Panda 1.2 Easy", "Vespa Primavera 125"), titles.toSet())

        // Taps the second card, and the check below compares the details screen's title with that
        // card's title.
        ads.getChildAt(1).performClick()
        val page = shadowOf(results).nextStartedActivity
        assertEquals(SearchAdDetailsActivity::class.java.name, page.component?.className)
        assertEquals(titles[1], Robolectric.buildActivity(SearchAdDetailsActivity::class.java, page).setup().get().title)
    }

    @Test
    fun aKeywordLinkOpensItsResultsUnderTheKeywordAndScrollingLoadsTheNextPage() {
        // Twenty-five matching ads fill one first page of 20 and leave 5 for the next page.
        repeat(25) { postAd("Bicicletta da corsa $it") }
        // Builds the link on the host of the app's configured endpoint, so the deep-link screen
        // handles it.
        val host = AppSettings.getInstance().endpoint.host
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://$host/search?keyword=bicicletta"))
        // The deep-link activity is only created; the intent it starts is what launches the splash
        // screen.
        val splash = shadowOf(Robolectric.buildActivity(UniversalDeepLinkActivity::class.java, link).create().get()).nextStartedActivity
        Robolectric.buildActivity(SplashScreenActivity::class.java, splash).setup()
        // Whatever `settle()` returns after the splash screen is expected to name the keyword's
        // results screen.
        val next = settle()!!
        assertEquals(SearchAdListActivity::class.java.name, next.component?.className)
        val results = Robolectric.buildActivity(SearchAdListActivity::class.java, next).setup().get()
        assertEquals("bicicletta", results.supportActionBar?.title)

        val ads = results.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        settle { (ads.adapter?.itemCount ?: 0) > 0 }
        // Before any scrolling, only the first 20 of the 25 posted ads are loaded.
        assertEquals(20, ads.adapter!!.itemCount)
        ads.scrollToPosition(19)
        // The layout pass carries out the pending scroll to row 19, the last row of the first
        // page.
        ads.measure(0, 0); ads.layout(0, 0, 1000, 1000)
        // With 25 ads, the next page adds the remaining 5, for 25 in all.
        settle { ads.adapter!!.itemCount > 20 }
        assertEquals(25, ads.adapter!!.itemCount)
    }

    /**
     * Posts an XML ad to the server with basic credentials; the call runs synchronously, and
     * `close` releases the response.
     */
    private fun postAd(title: String) = OkHttpClient().newCall(Request.Builder()
        .url("http://localhost:${SearchApp.server.port}/${ClassifiedsServer.CAPI_PATH}/ads")
        .header("Authorization", Credentials.basic("bogus", "bogus"))
        .post("<ad:ad><ad:title>$title</ad:title><ad:description>Telaio in alluminio</ad:description><cat:category id=\"7\"/><loc:location id=\"2\"/></ad:ad>".toRequestBody())
        .build()).execute().close()
}
