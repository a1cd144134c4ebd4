/*
 * Checks the photos-only refiner as a small state machine over drawer rows. `loadOptions` gives
 * the closed section, and `refineParameters(index, params)` takes the tapped row's index and
 * returns both the new rows and the new parameters. Row 0 is the header, row 1 is No and row 2 is
 * Yes.
 */
package com.ebay.app.search.refine.attribute

import com.ebay.app.common.utils.AppContext
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.models.RefineDrawerLabelRow
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContext::class)
class ImageRequiredRefinerTest {

    @Test
    fun choosingYesRequiresPhotos() {
        val refiner = ImageRequiredRefiner()
        val params = SearchParametersFactory.Builder().setCategoryId("10").build()
        // Closed, the section is just its header row.
        assertEquals(1, refiner.loadOptions(params, false).size)

        // the header opens the section: header, No (checked), Yes
        val opened = refiner.refineParameters(0, params).first
        assertEquals(3, opened.size)
        assertTrue((opened[1] as RefineDrawerOptionRow).checked)
        // While No is chosen, the header's value text is empty.
        assertEquals("", (opened[0] as RefineDrawerLabelRow).value)

        // Taps Yes at index 2; the result pairs the rows with the refined parameters.
        val (rows, refined) = refiner.refineParameters(2, params)
        assertTrue(refined.isRequireImages)
        // Requiring photos keeps the rest of the search, here the category.
        assertEquals("10", refined.categoryId)
        assertFalse((rows[1] as RefineDrawerOptionRow).checked)
        assertTrue((rows[2] as RefineDrawerOptionRow).checked)
        // With Yes chosen, the header shows the refiner's selected label.
        assertEquals(refiner.getSelectedLabel(), (rows[0] as RefineDrawerLabelRow).value)

        // back to No clears the requirement
        assertFalse(refiner.refineParameters(1, refined).second.isRequireImages)
    }
}
