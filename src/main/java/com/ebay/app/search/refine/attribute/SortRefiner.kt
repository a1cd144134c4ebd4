/*
 * Supplies the sort-order section. Sort types come from search metadata as a
 * SupportedValuesContainer, and the selected value is the inherited query, read from and written
 * to SearchParameters.sortType. Rows are a header, one option per supported value and, unless the
 * section is collapsed, a trailing divider that refreshItems appends. selectPosition turns a
 * tapped row back into a value by subtracting the header row, then returns rebuilt parameters
 * through refineWith. When metadata brings a new list, a selection without a label in that list
 * moves to the first value.
 */
package com.ebay.app.search.refine.attribute

import android.text.TextUtils
import com.ebay.app.R
import com.ebay.app.common.models.ad.SupportedValue
import com.ebay.app.common.models.ad.SupportedValuesContainer
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.models.RefineDrawerDividerRow
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerRow

class SortRefiner : TextQueryRefineOptions() {
    private var sortTypes = SupportedValuesContainer()

    override fun getLabel(): String {
        return context.resources.getString(R.string.SortByLabel)
    }

    override fun getSelectedLabel(): String {
        return sortTypes.getLabelForValue(query)
    }

    override fun getSourceId(): RefineSourceId {
        return RefineSourceId(RefineSourceId.Type.SORT_TYPE, null)
    }

    override fun extractQuery(searchParameters: SearchParameters): String {
        return searchParameters.sortType
    }

    override fun selectPosition(
        position: Int,
        searchParameters: SearchParameters,
    ): Pair<List<RefineDrawerRow>, SearchParameters> {
        // With n values expanded, the count is n+2 and the divider sits at n+1. For 3 values,
        // positions 1–3 select a sort and position 4 changes nothing.
        return if (position >= getItemCount() - 1) {
            // Selected divider, so do nothing
            refineWith(searchParameters)
        } else {
            query = getSortTypeValueFromViewPosition(position)
            logRefineChange("sortType", query)
            val newParams = SearchParametersFactory.Builder(searchParameters)
                .setSortType(query)
                .build()
            refineWith(newParams)
        }
    }

    private fun getSortTypeValueFromViewPosition(position: Int): String {
        // Subtract one to account for header
        return getSortTypeValueAtPosition(position - 1)
    }

    private fun getSortTypeValueAtPosition(position: Int): String {
        return sortTypes.supportedValues[position].value
    }

    override fun createRefineItems(): MutableList<RefineDrawerRow> {
        val refineItems = super.createRefineItems()

        // Sorts: Header - list items - Divider
        val size = sortTypes.supportedValues.size
        // Each row's content description gets the zero-based index i appended.
        for (i in 0 until size) {
            refineItems.add(
                RefineDrawerOptionRow(
                    getSourceId(),
                    sortTypes.getLabelForValue(getSortTypeValueAtPosition(i)),
                    checked = TextUtils.equals(query, getSortTypeValueAtPosition(i)),
                    contentDescription = context.getString(R.string.SortByItemPosition) + i,
                ),
            )
        }
        return refineItems
    }

    override fun loadSearchMetaData(data: SearchMetaData?): List<RefineDrawerRow> {
        data?.let {
            // The stored types are replaced only when the supported values differ, so the
            // selection check runs only on a real change.
            if (sortTypes.supportedValues != data.sortTypes?.supportedValues) {
                applySortTypes(data)
            }
        }
        return refreshItems()
    }

    override fun refreshItems(): MutableList<RefineDrawerRow> {
        val refreshedItems = super.refreshItems()

        // The divider is appended after the base rows whenever the section is not collapsed. This
        // matches the extra 1 in getItemCount.
        if (!isCollapsed()) {
            refreshedItems.add(RefineDrawerDividerRow(getSourceId()))
        }

        return refreshedItems
    }

    override fun getItemCount(): Int {
        return if (isExpanded()) {
            // +1 for Header, +1 for divider
            sortTypes.supportedValues.size + 1 + 1
        } else {
            // The folded section shows its header and the divider.
            super.getItemCount() + if (isCollapsed()) 0 else 1
        }
    }

    private fun applySortTypes(data: SearchMetaData) {
        // The query is checked against the incoming container before it replaces the stored one.
        ensureSelectedSortType(data.sortTypes)
        sortTypes = data.sortTypes
    }

    /**
     * If sortTypes does not have our currently selected query, we will move
     * to the default value.
     */
    private fun ensureSelectedSortType(sortTypes: SupportedValuesContainer) {
        // An empty label is treated as the query not being supported. The selection falls back to
        // the first value, or to "" when the list is empty.
        if (TextUtils.isEmpty(sortTypes.getLabelForValue(query))) {
            val sortType: SupportedValue? = sortTypes.supportedValues.firstOrNull()
            query = sortType?.value ?: ""
        }
    }

    /**
     * Reports the section as supported regardless of the metadata.
     */
    override fun isSupported(): Boolean {
        return true
    }
}
