/*
 * Unit-tests three pieces of the refine drawer in isolation: the row diff callback, the option-row
 * presenter and the quick-filter presenter. The presenters are driven through hand-written view
 * fakes that log each call to a list, so the assertions check both which view methods run and
 * their order. The `en` qualifier fixes number formatting, so a count of 1234 reads `1,234`.
 */
package com.ebay.app.search.refine

import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.refine.adapters.viewHolders.presenters.OptionRowPresenter
import com.ebay.app.search.refine.adapters.viewHolders.presenters.QuickFilterPresenter
import com.ebay.app.search.refine.diff.RefineDiffCallback
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerQuickFilterRow
import com.ebay.app.search.refine.models.RefineDrawerTextEntryRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class RefineDrawerRowsTest {
    /**
     * The two sources differ only by type; rows built from different sources count as different
     * items in the diff.
     */
    private val price = RefineSourceId(RefineSourceId.Type.PRICE, null)
    private val sort = RefineSourceId(RefineSourceId.Type.SORT_TYPE, null)

    @Test
    fun diffRebindsOnlyWhatChanged() {
        // Four rows whose pairs are compared position by position against `new`.
        val old = listOf(
                RefineDrawerTextEntryRow(price, "Min", "10", 2),
                RefineDrawerTextEntryRow(price, "Max", "50", 2),
                RefineDrawerQuickFilterRow(sort, "Filter", "bike"),
                RefineDrawerOptionRow(sort, "Newest"))
        // Each row keeps its position but changes one thing: a cleared min, a retyped max, a reset
        // flag and a checked flag.
        val new = listOf(
                RefineDrawerTextEntryRow(price, "Min", "", 2),
                RefineDrawerTextEntryRow(price, "Max", "70", 2),
                RefineDrawerQuickFilterRow(sort, "Filter", "bike", reset = true),
                RefineDrawerOptionRow(sort, "Newest", checked = true))
        // `old` and `new` have the same length, so indices 0 to 3 pair up one to one.
        val diff = RefineDiffCallback(old, new)
        (0..3).forEach { assertTrue(diff.areItemsTheSame(it, it)) }
        // a cleared text entry rebinds; another value typed over the old one does not
        assertFalse(diff.areContentsTheSame(0, 0))
        assertTrue(diff.areContentsTheSame(1, 1))
        // a reset quick filter always rebinds, a checked option too
        assertFalse(diff.areContentsTheSame(2, 2))
        // The option row differs from its old self only in `checked`.
        assertFalse(diff.areContentsTheSame(3, 3))
        // rows of another source are other items
        assertFalse(RefineDiffCallback(old, listOf(RefineDrawerOptionRow(price, "Newest"))).areItemsTheSame(3, 0))
    }

    @Test
    fun optionRowShowsStateAndASaneCount() {
        val calls = mutableListOf<String>()
        // Each view callback appends a tag, so the expected lists spell out the calls in the order
        // the presenter makes them.
        val view = object : OptionRowPresenter.OptionRowView {
            override fun setTitle(title: String) {}
            override fun setTitleAndDescription(contentDescription: String, title: String) {}
            override fun setSubtitle(subtitle: String) { calls += "subtitle" }
            override fun clearSubtitle() { calls += "noSubtitle" }
            override fun setCountText(text: String) { calls += "count $text" }
            override fun showSelected() { calls += "selected" }
            override fun showChecked() { calls += "parent" }
            override fun showDefault() { calls += "default" }
            override fun hideCount() { calls += "noCount" }
            override fun showNew() { calls += "checkmark" }
            override fun hideNew() { calls += "noCheckmark" }
        }
        val presenter = OptionRowPresenter(view)
        // A checked parent row with no subtitle and a count of 1234.
        presenter.bind(RefineDrawerOptionRow(sort, "Cars", childCount = "1234", isParent = true, isNoResults = true, checked = true))
        // The call order is subtitle, count, state and then checkmark; `checked` gives
        // `showSelected` plus `showNew`, even with `isNoResults` set.
        assertEquals(listOf("noSubtitle", "count 1,234", "selected", "checkmark"), calls)
        calls.clear()
        // An unchecked parent row with subtitle `Rome` and a count of `"0"`.
        presenter.bind(RefineDrawerOptionRow(sort, "Cars", "Rome", childCount = "0", isParent = true))
        // A zero count hides the count, and the unchecked parent calls `showChecked`, which logs
        // `parent`, then `hideNew`.
        assertEquals(listOf("subtitle", "noCount", "parent", "noCheckmark"), calls)
    }

    @Test
    fun quickFilterReportsOnlyRealChanges() {
        val calls = mutableListOf<String>()
        val view = object : QuickFilterPresenter.QuickFilterView {
            override fun showClearIcon() { calls += "clear" }
            override fun hideClearIcon() { calls += "noClear" }
            override fun showPlaceholder() { calls += "placeholder" }
            override fun showValue() { calls += "value" }
        }
        val presenter = QuickFilterPresenter(view)
        // Binding `bike` with `showExtraButton` shows the value and the clear icon.
        presenter.bind("bike", RefineDrawerQuickFilterRow(sort, "Filter", "bike", showExtraButton = true))
        // Text equal to the bound value is no change: it returns false and logs nothing.
        assertFalse(presenter.onTextChanged("bike"))
        assertTrue(presenter.onTextChanged(""))
        // Clearing the text logs value, then noClear, then placeholder after the two bind calls.
        assertEquals(listOf("value", "clear", "value", "noClear", "placeholder"), calls)
    }
}
