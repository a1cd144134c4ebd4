package com.ebay.app.search.refine

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.search.browse.activities.BrowseActivity
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Refine: the results' chips show the search's filters; a chip opens the refine drawer, a subcategory picked there and applied narrows the results from the server. */
@RunWith(RobolectricTestRunner::class)
class RefineChipsTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun results(activity: BrowseAdListActivity): Pair<List<String>, List<String>> {
        val ads = activity.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        settle { (ads.adapter?.itemCount ?: 0) > 0 }
        ads.measure(0, 0); ads.layout(0, 0, 1000, 4000)
        val titles = (0 until ads.childCount).map { ads.getChildAt(it).requireViewById<TextView>(R.id.ad_card_title).text.toString() }
        return Pair(titles, texts(activity.requireViewById<LinearLayout>(R.id.refineChips)))
    }

    private fun tapRow(list: RecyclerView, text: String) {
        list.measure(0, 0); list.layout(0, 0, 1000, 6000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }.performClick()
    }

    @Test
    fun aSubcategoryPickedFromTheChipsDrawerNarrowsTheResults() {
        SearchApp.startApp()
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val categories = browse.requireViewById<ListView>(R.id.browse_categories)
        shadowOf(categories).performItemClick((0 until categories.adapter.count).first { categories.adapter.getItem(it) == "Motori" })
        val activity = Robolectric.buildActivity(BrowseAdListActivity::class.java, shadowOf(browse).nextStartedActivity).setup().get()
        val (titles, chips) = results(activity)
        assertEquals(setOf("Fiat Panda 1.2 Easy", "Vespa Primavera 125"), titles.toSet())
        assertTrue(chips.toString(), "Motori" in chips)

        val chipRow = activity.requireViewById<LinearLayout>(R.id.refineChips)
        (0 until chipRow.childCount).map { chipRow.getChildAt(it) as TextView }.first { it.text == "Motori" }.performClick()
        val drawer = activity.requireViewById<RecyclerView>(R.id.refineDrawerList)
        tapRow(drawer, activity.getString(R.string.Category))
        tapRow(drawer, "Auto")
        activity.requireViewById<View>(R.id.refineApply).performClick()

        val refined = Robolectric.buildActivity(BrowseAdListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val (refinedTitles, refinedChips) = results(refined)
        assertEquals(listOf("Fiat Panda 1.2 Easy"), refinedTitles)
        assertTrue(refinedChips.toString(), "Auto" in refinedChips && "Motori" !in refinedChips)
    }
}
