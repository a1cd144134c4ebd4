/*
 * Checks a single-value integer attribute source through the search parameters. `loadOptions`
 * reads the current search into the source, `setPriceFromText` stores typed text in the source
 * alone, and only `applyToParameters` writes it into a new parameter set that keeps the rest of
 * the search. `getSelectedLabel` reports the value of the search last loaded or applied.
 */
package com.ebay.app.search.refine.attribute

import com.ebay.app.common.models.AttributeData
import com.ebay.app.common.utils.AppContext
import com.ebay.app.search.models.SearchParametersFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContext::class)
class AttributeRangeRefineSourceTest {

    @Test
    fun typedValueGoesIntoTheSearchOnApplyAndZeroClearsIt() {
        // An integer attribute named `year` that is not yet in the search.
        val year = AttributeData().apply { name = "year"; displayString = "Year"; type = AttributeData.AttributeType.INTEGER }
        val source = AttributeRangeRefineSource(year)
        val params = SearchParametersFactory.Builder().setCategoryId("10").build()
        // Loads the search before any typing, as the drawer does when it opens.
        source.loadOptions(params, false)

        // Text goes to index 1; the source's state changes, but `params` does not.
        source.setPriceFromText(1, "2015")
        // typing alone changes nothing; applying the drawer does
        assertNull(params.attributes["year"])
        // `applyToParameters` returns a parameter set that has the year, while `params` stays
        // without it.
        val refined = source.applyToParameters(params)
        assertEquals("2015", refined.attributes["year"])
        assertEquals("10", refined.categoryId)
        // The label follows the typed value once it is applied.
        assertEquals("2015", source.getSelectedLabel())

        // Typing `"0"` then applying removes the year instead of storing zero.
        source.setPriceFromText(1, "0")
        assertNull(source.applyToParameters(refined).attributes["year"])
    }

    @Test
    fun aValueTakenOutOfTheSearchIsNoLongerShown() {
        val year = AttributeData().apply { name = "year"; displayString = "Year"; type = AttributeData.AttributeType.INTEGER }
        val source = AttributeRangeRefineSource(year)
        val params = SearchParametersFactory.Builder().setCategoryId("10").build()
        source.loadOptions(params, false)
        source.setPriceFromText(1, "2015")
        val refined = source.applyToParameters(params)
        // Reloading from the refined search keeps the label at `2015`.
        source.loadOptions(refined, false)
        assertEquals("2015", source.getSelectedLabel())

        // the search goes back to one without the year
        source.loadOptions(params, false)
        // Loading a search without the year empties the label to `""`.
        assertEquals("", source.getSelectedLabel())
    }
}
