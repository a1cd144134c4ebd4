/*
 * Checks the sort refiner, whose options come from the search metadata's supported sort types and
 * not from a fixed list. Both `loadOptions` and `loadSearchMetaData` must run before the label
 * reflects the search's sort. The tests use the drawer index of a row: 0 is the header, each
 * supported order follows in metadata order, and a divider comes last.
 */
package com.ebay.app.search.refine.attribute

import com.ebay.app.common.models.ad.SupportedValue
import com.ebay.app.common.utils.AppContext
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchParametersFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContext::class)
class SortRefinerTest {

    @Test
    fun pickingAnOrderSortsTheSearchAndTheDividerDoesNothing() {
        val metaData = SearchMetaData()
        // Two orders, each a code and a display label; the label is what `getSelectedLabel`
        // returns.
        metaData.sortTypes.supportedValues.addAll(listOf(SupportedValue("DATE_DESCENDING", "Newest"), SupportedValue("PRICE_ASCENDING", "Lowest price")))
        val refiner = SortRefiner()
        // The search starts sorted by `DATE_DESCENDING`, the first order.
        val params = SearchParametersFactory.Builder().setSortType("DATE_DESCENDING").build()
        refiner.loadOptions(params, false)
        refiner.loadSearchMetaData(metaData)
        // The label is matched from the search's sort code through the metadata, giving `Newest`.
        assertEquals("Newest", refiner.getSelectedLabel())

        // header, the two orders, divider
        assertEquals(4, refiner.refineParameters(0, params).first.size)
        // Index 2 is the second order, `PRICE_ASCENDING`, since 0 is the header and 1 is `Newest`.
        val refined = refiner.refineParameters(2, params).second
        assertEquals("PRICE_ASCENDING", refined.sortType)
        assertEquals("Lowest price", refiner.getSelectedLabel())
        // Index 3, the divider, returns parameters equal to those passed in.
        assertEquals(refined, refiner.refineParameters(3, refined).second)
    }

    @Test
    fun aCategoryWithNoOrdersLeavesTheSearchUnsorted() {
        val metaData = SearchMetaData()
        metaData.sortTypes.supportedValues.add(SupportedValue("DATE_DESCENDING", "Newest"))
        val refiner = SortRefiner()
        refiner.loadOptions(SearchParametersFactory.Builder().setSortType("DATE_DESCENDING").build(), false)
        // Before the second load, the label is `Newest`, as in the first test.
        refiner.loadSearchMetaData(metaData)

        // Metadata with no sort types leaves nothing to match, so the label turns empty.
        refiner.loadSearchMetaData(SearchMetaData())
        assertEquals("", refiner.getSelectedLabel())
    }
}
