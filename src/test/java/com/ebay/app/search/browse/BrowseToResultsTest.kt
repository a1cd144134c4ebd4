package com.ebay.app.search.browse

import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.search.activities.SearchAdDetailsActivity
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

/** Browse and search: browse the categories the server has, tap one: its results screen lists the server's ads of it, and a tap on one opens its page. */
@RunWith(RobolectricTestRunner::class)
class BrowseToResultsTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    @Test
    fun aCategoryTapOpensItsResultsAndTheyComeFromTheServer() {
        assertEquals(HomeActivity::class.java.name, SearchApp.startApp()?.component?.className)
        val activity = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val list = activity.requireViewById<ListView>(R.id.browse_categories)
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Motori" }
        shadowOf(list).performItemClick(position)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BrowseAdListActivity::class.java.name, next.component?.className)
        val results = Robolectric.buildActivity(BrowseAdListActivity::class.java, next).setup().get()
        assertEquals("Motori", results.supportActionBar?.title)
        val ads = results.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        settle { (ads.adapter?.itemCount ?: 0) > 0 }
        ads.measure(0, 0); ads.layout(0, 0, 1000, 4000)
        val titles = (0 until ads.childCount).map { ads.getChildAt(it).requireViewById<TextView>(R.id.ad_card_title).text.toString() }
        assertEquals(setOf("Fiat Panda 1.2 Easy", "Vespa Primavera 125"), titles.toSet())

        ads.getChildAt(1).performClick()
        val page = shadowOf(results).nextStartedActivity
        assertEquals(SearchAdDetailsActivity::class.java.name, page.component?.className)
        assertEquals(titles[1], Robolectric.buildActivity(SearchAdDetailsActivity::class.java, page).setup().get().title)
    }
}
