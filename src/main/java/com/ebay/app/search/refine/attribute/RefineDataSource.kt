package com.ebay.app.search.refine.attribute

import android.content.Context
import com.ebay.app.common.utils.AppContext
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.refine.models.RefineDrawerLabelRow
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.core.logging.Logger

/**
 * One section of the Refine Drawer (sort, price, photos only, an attribute...). It shows a header
 * row with its label and the selected value; tapping the header (position 0) expands the section
 * to show its option rows, and tapping an option gives new rows and new search parameters.
 * A section that is not supported is collapsed: it shows no rows at all.
 */
abstract class RefineDataSource {

    protected val context: Context = AppContext.getContext()

    private var expanded = false
    private var showOptions = false

    abstract fun getSourceId(): RefineSourceId

    abstract fun getLabel(): String

    open fun getSelectedLabel(): String = ""

    open fun isSupported(): Boolean = true

    fun isCollapsed(): Boolean = !isSupported()

    /**
     * Expanded when the user opened the section, or when the options are always shown.
     */
    fun isExpanded(): Boolean = !isCollapsed() && (expanded || showOptions)

    protected fun setShowOptions(show: Boolean) {
        showOptions = show
    }

    /**
     * The current rows of the section.
     */
    protected val options: List<RefineDrawerRow>
        get() = refreshItems()

    /**
     * Reads the section's state from the parameters and gives its rows.
     */
    open fun loadOptions(searchParameters: SearchParameters, reload: Boolean): List<RefineDrawerRow> {
        return refreshItems()
    }

    open fun loadSearchMetaData(data: SearchMetaData?): List<RefineDrawerRow> {
        return refreshItems()
    }

    /**
     * No rows when collapsed, all rows when expanded, otherwise the header alone.
     */
    open fun refreshItems(): MutableList<RefineDrawerRow> {
        return when {
            isCollapsed() -> mutableListOf()
            isExpanded() -> createRefineItems()
            else -> mutableListOf(createHeader())
        }
    }

    /**
     * The header; subclasses add their option rows after it.
     */
    open fun createRefineItems(): MutableList<RefineDrawerRow> {
        return mutableListOf(createHeader())
    }

    private fun createHeader(): RefineDrawerRow {
        return RefineDrawerLabelRow(getSourceId(), getLabel(), getSelectedLabel(), expanded = isExpanded())
    }

    /**
     * The number of rows shown: none when collapsed, all rows when expanded, otherwise the header.
     * Subclasses that keep the rows they built count those when expanded.
     */
    open fun getItemCount(): Int {
        return if (isCollapsed()) 0 else if (isExpanded()) createRefineItems().size else 1
    }

    /**
     * A tap on the row at position: the header expands or folds the section, any other row is
     * handed to selectPosition.
     */
    open fun refineParameters(position: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        return if (position == 0) {
            expanded = !expanded
            refineWith(searchParameters)
        } else {
            selectPosition(position, searchParameters)
        }
    }

    open fun selectPosition(position: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        return refineWith(searchParameters)
    }

    /**
     * A tap on the extra icon of the row at position (the location section's GPS button).
     */
    open fun applySelection(position: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        return refineWith(searchParameters)
    }

    /**
     * Text typed into the row at position.
     */
    open fun setPriceFromText(position: Int, newText: String): List<RefineDrawerRow> {
        return refreshItems()
    }

    /**
     * Writes changes not yet applied (typed text) into the parameters, when the drawer is applied.
     */
    open fun applyToParameters(searchParameters: SearchParameters): SearchParameters {
        return searchParameters
    }

    protected fun refineWith(searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        return Pair(refreshItems(), searchParameters)
    }

    protected fun logRefineChange(name: String, value: String) {
        Logger.debug(TAG, "refine $name: $value")
    }

    companion object {
        private val TAG = Logger.tagFor(RefineDataSource::class.java)
    }
}
