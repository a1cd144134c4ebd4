/*
 * Runs the results screen's refine chips and drawer end to end against the local server.
 * `motoriResults` opens the Motori results, and each `refine` call taps a chip, makes choices in
 * the drawer through `tapRow`, applies them, closes the old screen and builds the refined one from
 * the intent it started. `results` waits until both the ads and the drawer's metadata are loaded,
 * then returns the card titles and chip texts for the assertions. `shown` always holds the latest
 * results screen, so that `@After` can close it.
 */
package com.ebay.app.search.refine

import android.os.Looper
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
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import java.time.Duration
import org.junit.After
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
 * Refine: the results' chips show the search's filters (category, price and attributes with the search's metadata);
 * a chip opens the refine drawer, whose choices (a subcategory or all categories, which drops the old category's
 * attributes, a price range or any price, the server's sort orders, photos only, the category's attributes from its
 * metadata or any of them) applied change the results from the server.
 */
@RunWith(RobolectricTestRunner::class)
class RefineChipsTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    /**
     * Collects, depth first, the text of every `TextView` inside the view; an `EditText` counts
     * too, since it is a `TextView`.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * `sort` is the sort label the drawer must show before reading; pass the chosen order's label
     * after re-sorting, because the default only fits an unsorted search.
     */
    private fun results(activity: BrowseAdListActivity, sort: String = "Più recenti"): Pair<List<String>, List<String>> {
        val ads = activity.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        // The price and attribute chips wait for the search's metadata, which the drawer loads.
        settle { (ads.adapter?.itemCount ?: 0) > 0 && rows(activity.requireViewById(R.id.refineDrawerList)).any { sort in texts(it) } }
        // The tall layout lets every card become a child, so `titles` covers the whole result
        // page; the chip texts come back in chip order.
        ads.measure(0, 0); ads.layout(0, 0, 1000, 6000)
        val titles = (0 until ads.childCount).map { ads.getChildAt(it).requireViewById<TextView>(R.id.ad_card_title).text.toString() }
        return Pair(titles, texts(activity.requireViewById<LinearLayout>(R.id.refineChips)))
    }

    /**
     * Lays the list out before reading it, so that only the rows currently laid out are returned;
     * rows further down are missed.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Taps the row showing [text] once the drawer has it, and once its price fields have told the drawer the text they
     * were given (200 ms after), so that no field's earlier text comes after the tap.
     */
    private fun tapRow(list: RecyclerView, text: String) {
        // Waits for the row first, because the drawer fills in its rows asynchronously.
        settle { rows(list).any { text in texts(it) } }
        // Advances the main looper by 400 ms, twice the 200 ms the fields need, before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // When several rows contain the text, the first one laid out is tapped.
        rows(list).first { text in texts(it) }.performClick()
    }

    /**
     * Starts the app, then taps Motori on the browse screen, as a user would.
     */
    private fun motoriResults(): ActivityController<BrowseAdListActivity> {
        SearchApp.startApp()
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        val categories = browse.requireViewById<ListView>(R.id.browse_categories)
        shadowOf(categories).performItemClick((0 until categories.adapter.count).first { categories.adapter.getItem(it) == "Motori" })
        // The built screen is recorded in `shown` so that it is closed after the test.
        return Robolectric.buildActivity(BrowseAdListActivity::class.java, shadowOf(browse).nextStartedActivity).setup().also { shown = it }
    }

    /** The results screen shown last: closed after the test, so that its drawer takes no taps of the next test. */
    private var shown: ActivityController<BrowseAdListActivity>? = null

    @After
    fun closeResults() {
        // The null-safe calls skip the teardown when no test opened a results screen.
        shown?.pause()?.stop()?.destroy()
    }

    /**
     * Opens the drawer from the chip showing [chip], once the search's metadata is in; [choose] taps in it; Apply opens
     * the refined results in place of these.
     */
    private fun refine(results: ActivityController<BrowseAdListActivity>, chip: String, choose: (RecyclerView) -> Unit): ActivityController<BrowseAdListActivity> {
        // The chip is matched by its exact text, and the first match is tapped; a missing chip
        // throws `NoSuchElementException`.
        val activity = results.get()
        val chipRow = activity.requireViewById<LinearLayout>(R.id.refineChips)
        (0 until chipRow.childCount).map { chipRow.getChildAt(it) as TextView }.first { it.text == chip }.performClick()
        val drawer = activity.requireViewById<RecyclerView>(R.id.refineDrawerList)
        // The default sort label showing in the drawer means its metadata has loaded.
        settle { rows(drawer).any { "Più recenti" in texts(it) } }
        // `choose` runs before Apply, so anything it waits for is part of the applied search.
        choose(drawer)
        activity.requireViewById<View>(R.id.refineApply).performClick()
        // The screen being refined is destroyed before its replacement is built, so only one
        // drawer stays live.
        results.pause().stop().destroy()
        // Apply starts a new results screen; it is built from that intent and becomes `shown`.
        return Robolectric.buildActivity(BrowseAdListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().also { shown = it }
    }

    @Test
    fun aSubcategoryPickedFromTheChipsDrawerNarrowsTheResults() {
        // Both Motori ads appear before refining, and `Motori` is among the chips.
        val motori = motoriResults()
        val (titles, chips) = results(motori.get())
        assertEquals(setOf("Fiat Panda 1.2 Easy", "Vespa Primavera 125"), titles.toSet())
        assertTrue(chips.toString(), "Motori" in chips)

        // Tapping the Category row lists its subcategories, and `Auto` is picked from them.
        val refined = refine(motori, "Motori") {
            tapRow(it, motori.get().getString(R.string.Category))
            tapRow(it, "Auto")
            settle { rows(it).any { "Alimentazione" in texts(it) } } // Auto's attributes come before Apply
            assertTrue(rows(it).any { "Alimentazione" in texts(it) })
        }
        // The two Motori ads narrow to the one `Auto` ad.
        val (refinedTitles, refinedChips) = results(refined.get())
        assertEquals(listOf("Fiat Panda 1.2 Easy"), refinedTitles)
        // The subcategory chip replaces the parent's chip, instead of sitting beside it.
        assertTrue(refinedChips.toString(), "Auto" in refinedChips && "Motori" !in refinedChips)
    }

    @Test
    fun aPriceRangeThenAnyPriceAndAnAttributeThenAnyTakeTheirChipsOffAndAllCategoriesDropsTheAttribute() {
        val motori = motoriResults()
        val activity = motori.get()
        // The max-price row is found by its content description, because the min and max fields
        // look alike.
        val max = activity.getString(R.string.PriceItemPositionMax)
        val priced = refine(motori, "Motori") { drawer ->
            tapRow(drawer, activity.getString(R.string.Price))
            settle { rows(drawer).any { it.contentDescription == max } }
            // Only the max is typed, leaving the min empty.
            rows(drawer).first { it.contentDescription == max }.requireViewById<EditText>(R.id.edit_text).setText("4000")
            // The drawer echoing `" - 4,000"` (empty min, max 4000 with a grouping comma) shows
            // that it took the typed value before Apply.
            settle { rows(drawer).any { " - 4,000" in texts(it) } }
        }
        val (pricedTitles, pricedChips) = results(priced.get())
        // Of the two Motori ads, only the Vespa falls within a 4,000 maximum.
        assertEquals(listOf("Vespa Primavera 125"), pricedTitles)
        assertTrue(pricedChips.toString(), " - 4,000" in pricedChips)

        // The price chip carries the same `" - 4,000"` text, so it is the chip tapped to reopen
        // the drawer.
        val auto = refine(priced, " - 4,000") {
            tapRow(it, activity.getString(R.string.Price))
            tapRow(it, "Qualsiasi prezzo")
            tapRow(it, activity.getString(R.string.Category))
            tapRow(it, "Auto")
        }
        val more = activity.getString(R.string.more_filters)
        // After `Qualsiasi prezzo`, no price chip is left: the chips are just location, category
        // and more-filters.
        assertEquals(Pair(listOf("Fiat Panda 1.2 Easy"), listOf("Italia", "Auto", more)), results(auto.get()))

        val petrol = refine(auto, "Auto") {
            tapRow(it, "Alimentazione")
            tapRow(it, "Benzina")
        }
        assertEquals(Pair(listOf("Fiat Panda 1.2 Easy"), listOf("Italia", "Auto", "Benzina", more)), results(petrol.get()))
        // Keeps the Benzina search's intent so that a screen with the fuel attribute still set can
        // be rebuilt later.
        val petrolSearch = petrol.get().intent
        val anyFuel = refine(petrol, "Benzina") {
            tapRow(it, "Alimentazione")
            tapRow(it, activity.getString(R.string.Any))
        }
        assertEquals(listOf("Italia", "Auto", more), results(anyFuel.get()).second)
        // Closes this screen by hand, because the rebuilt one that replaces it in `shown` is
        // opened outside `motoriResults`.
        anyFuel.pause().stop().destroy()

        // Starts from the Benzina search again, so that widening to all categories is tested with
        // the attribute still set.
        val all = refine(Robolectric.buildActivity(BrowseAdListActivity::class.java, petrolSearch).setup(), "Auto") {
            tapRow(it, activity.getString(R.string.Category))
            tapRow(it, "Tutte le categorie")
            settle { rows(it).none { "Alimentazione" in texts(it) } } // the old category's attributes go before Apply
            assertTrue(rows(it).none { "Alimentazione" in texts(it) })
        }
        val (titles, allChips) = results(all.get())
        // All five server ads come back once the category is gone.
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
        // The order is ascending price across every category, so the Fiat, the dearest, comes
        // last.
        assertEquals(listOf("Divano tre posti", "iPhone 12 64GB", "Portatile 15 pollici", "Vespa Primavera 125", "Fiat Panda 1.2 Easy"),
            results(refined.get(), sort = "Prezzo crescente").first)
    }

    @Test
    fun photosOnlyAndAnAttributeOfTheCategoryNarrowTheResults() {
        // Gives only the Fiat a picture, so photos-only leaves it alone among the Motori ads.
        SearchApp.server.addPictures(SearchApp.server.adIdOf("Fiat Panda 1.2 Easy"), "http://localhost/fiat.jpg")
        val motori = motoriResults()
        val activity = motori.get()
        val withPhotos = refine(motori, "Motori") {
            // The photos-only row opens its choices, and `YES` is tapped.
            tapRow(it, activity.getString(R.string.only_image_results))
            tapRow(it, activity.getString(R.string.YES))
        }
        assertEquals(listOf("Fiat Panda 1.2 Easy"), results(withPhotos.get()).first)

        // The second refine first resets photos-only to `NO`, so only the year narrows this
        // search.
        val recent = refine(withPhotos, "Motori") { drawer ->
            tapRow(drawer, activity.getString(R.string.only_image_results))
            tapRow(drawer, activity.getString(R.string.NO))
            tapRow(drawer, "Anno")
            val rows = rows(drawer)
            // The row right after the `Anno` header holds its text field, and the year goes there.
            rows[rows.indexOfFirst { "Anno" in texts(it) } + 1].requireViewById<EditText>(R.id.edit_text).setText("2016")
            // The field's own text is one `2016`; a second one shows that the drawer has taken the
            // value.
            settle { rows(drawer).flatMap { texts(it) }.count { it == "2016" } > 1 }
        }
        // With the year set, only the Vespa matches.
        assertEquals(listOf("Vespa Primavera 125"), results(recent.get()).first)
    }
}
