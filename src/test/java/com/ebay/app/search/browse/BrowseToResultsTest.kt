package com.ebay.app.search.browse

import android.widget.ListView
import com.ebay.app.R
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.search.ads.SearchRepositoryFactory
import com.ebay.app.search.browse.activities.BrowseActivity
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.search.models.SearchParameters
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

/** J3: browse the categories the server has, tap one, and its results come from the server. */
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
        val args = next.getBundleExtra("args")!!
        assertEquals("Motori", args.getString("com.ebay.app.ACTION_BAR_TITLE"))
        val parameters = args.getParcelable<SearchParameters>("search-parameters")!!

        val repository = SearchRepositoryFactory().getRepository(parameters)
        repository.getAds(false, false)
        settle { repository.currentSize > 0 }
        assertEquals(setOf("Fiat Panda 1.2 Easy", "Vespa Primavera 125"), repository.cachedAds.map { it.title }.toSet())
    }
}
