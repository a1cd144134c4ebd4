package com.ebay.app.search.refine

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.search.browse.activities.BrowseActivity
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.search.models.SearchParameters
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
import org.robolectric.android.controller.ActivityController
import server.addPictures
import server.adIdOf

/**
 * Refine: the results' chips show the search's filters (category, price and attributes with the search's metadata),
 * the cross after a set filter's chip takes that filter off; a chip opens the refine drawer, whose choices (a
 * subcategory or all categories, which drops the old category's attributes, the server's sort orders, photos only,
 * the category's attributes from its metadata) applied change the results from the server.
 */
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
        ads.measure(0, 0); ads.layout(0, 0, 1000, 6000)
        val titles = (0 until ads.childCount).map { ads.getChildAt(it).requireViewById<TextView>(R.id.ad_card_title).text.toString() }
        return Pair(titles, texts(activity.requireViewById<LinearLayout>(R.id.refineChips)))
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun tapRow(list: RecyclerView, text: String) = rows(list).first { text in texts(it) }.performClick()

    private fun motoriResults(): ActivityController<BrowseAdListActivity> {
        SearchApp.startApp()
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val categories = browse.requireViewById<ListView>(R.id.browse_categories)
        shadowOf(categories).performItemClick((0 until categories.adapter.count).first { categories.adapter.getItem(it) == "Motori" })
        return Robolectric.buildActivity(BrowseAdListActivity::class.java, shadowOf(browse).nextStartedActivity).setup()
    }

    /**
     * Opens the drawer from the chip showing [chip], once the search's metadata is in; [choose] taps in it; Apply opens
     * the refined results in place of these.
     */
    private fun refine(results: ActivityController<BrowseAdListActivity>, chip: String, choose: (RecyclerView) -> Unit): ActivityController<BrowseAdListActivity> {
        val activity = results.get()
        val chipRow = activity.requireViewById<LinearLayout>(R.id.refineChips)
        (0 until chipRow.childCount).map { chipRow.getChildAt(it) as TextView }.first { it.text == chip }.performClick()
        val drawer = activity.requireViewById<RecyclerView>(R.id.refineDrawerList)
        settle { rows(drawer).any { "Più recenti" in texts(it) } }
        choose(drawer)
        activity.requireViewById<View>(R.id.refineApply).performClick()
        results.pause().stop().destroy()
        return Robolectric.buildActivity(BrowseAdListActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
    }

    @Test
    fun aSubcategoryPickedFromTheChipsDrawerNarrowsTheResults() {
        val motori = motoriResults()
        val (titles, chips) = results(motori.get())
        assertEquals(setOf("Fiat Panda 1.2 Easy", "Vespa Primavera 125"), titles.toSet())
        assertTrue(chips.toString(), "Motori" in chips)

        val refined = refine(motori, "Motori") {
            tapRow(it, motori.get().getString(R.string.Category))
            tapRow(it, "Auto")
        }
        val (refinedTitles, refinedChips) = results(refined.get())
        assertEquals(listOf("Fiat Panda 1.2 Easy"), refinedTitles)
        assertTrue(refinedChips.toString(), "Auto" in refinedChips && "Motori" !in refinedChips)
    }

    /** The results the screen opens when the cross after the chip showing [chip] is tapped. */
    private fun removeChip(results: BrowseAdListActivity, chip: String): Intent {
        val chipRow = results.requireViewById<LinearLayout>(R.id.refineChips)
        chipRow.getChildAt((0 until chipRow.childCount).first { (chipRow.getChildAt(it) as TextView).text == chip } + 1).performClick()
        return shadowOf(results).nextStartedActivity
    }

    private fun Intent.search(): List<Any?> = getBundleExtra("args")!!.getParcelable<SearchParameters>("search-parameters")!!.run { listOf(priceType, attributes) }

    @Test
    fun aCategoryAPriceAndAnAttributeShowTheirChipsWhichTakeTheirFiltersOffAndAllCategoriesDropsTheAttribute() {
        val motori = motoriResults()
        val activity = motori.get()
        val auto = refine(motori, "Motori") {
            tapRow(it, activity.getString(R.string.Category))
            tapRow(it, "Auto")
        }
        val refined = refine(auto, "Auto") { drawer ->
            tapRow(drawer, activity.getString(R.string.Price))
            tapRow(drawer, "Prezzo")
            tapRow(drawer, "Alimentazione")
            tapRow(drawer, "Benzina")
        }
        assertEquals(listOf("Fiat Panda 1.2 Easy"), results(refined.get()).first)
        val chips = { results: BrowseAdListActivity -> texts(results.requireViewById<LinearLayout>(R.id.refineChips)) }
        settle { "Benzina" in chips(refined.get()) }
        assertTrue(chips(refined.get()).toString(), chips(refined.get()).containsAll(listOf("Auto", "Prezzo", "Benzina")))

        assertEquals(listOf("SPECIFIED_AMOUNT", emptyMap<String, String>()), removeChip(refined.get(), "Benzina").search())
        val withoutPrice = removeChip(refined.get(), "Prezzo")
        assertEquals(listOf("ALL", mapOf("fuel" to "petrol")), withoutPrice.search())
        refined.pause().stop().destroy()

        val all = refine(Robolectric.buildActivity(BrowseAdListActivity::class.java, withoutPrice).setup(), "Auto") {
            tapRow(it, activity.getString(R.string.Category))
            tapRow(it, "Tutte le categorie")
        }
        val (titles, allChips) = results(all.get())
        assertEquals(5, titles.size)
        assertTrue(allChips.toString(), "Benzina" !in allChips)
    }

    @Test
    fun theDrawerWidensToAllCategoriesAndSortsInTheServersOrders() {
        val motori = motoriResults()
        val refined = refine(motori, "Motori") {
            tapRow(it, motori.get().getString(R.string.Category))
            tapRow(it, "Tutte le categorie")
            tapRow(it, motori.get().getString(R.string.SortByLabel))
            tapRow(it, "Prezzo crescente")
        }
        assertEquals(listOf("Divano tre posti", "iPhone 12 64GB", "Portatile 15 pollici", "Vespa Primavera 125", "Fiat Panda 1.2 Easy"),
            results(refined.get()).first)
    }

    @Test
    fun photosOnlyAndAnAttributeOfTheCategoryNarrowTheResults() {
        SearchApp.server.addPictures(SearchApp.server.adIdOf("Fiat Panda 1.2 Easy"), "http://localhost/fiat.jpg")
        val motori = motoriResults()
        val activity = motori.get()
        val withPhotos = refine(motori, "Motori") {
            tapRow(it, activity.getString(R.string.only_image_results))
            tapRow(it, activity.getString(R.string.YES))
        }
        assertEquals(listOf("Fiat Panda 1.2 Easy"), results(withPhotos.get()).first)

        val recent = refine(withPhotos, "Motori") { drawer ->
            tapRow(drawer, activity.getString(R.string.only_image_results))
            tapRow(drawer, activity.getString(R.string.NO))
            tapRow(drawer, "Anno")
            val rows = rows(drawer)
            rows[rows.indexOfFirst { "Anno" in texts(it) } + 1].requireViewById<EditText>(R.id.edit_text).setText("2016")
            settle { rows(drawer).flatMap { texts(it) }.count { it == "2016" } > 1 }
        }
        assertEquals(listOf("Vespa Primavera 125"), results(recent.get()).first)
    }
}
