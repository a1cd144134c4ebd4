/*
 * DiffUtil callback that compares two refine drawer row lists. Two rows are the same item only
 * when their sourceId and runtime class match and a key for their type agrees: label, hint, or
 * title plus subtitle, with none needed for blank space and dividers. areContentsTheSame then
 * decides whether a matched item needs a rebind. Each change payload is a one-element list holding
 * the new row.
 */
package com.ebay.app.search.refine.diff

import androidx.recyclerview.widget.DiffUtil
import com.ebay.app.search.refine.models.RefineDrawerBlankSpaceRow
import com.ebay.app.search.refine.models.RefineDrawerDividerRow
import com.ebay.app.search.refine.models.RefineDrawerLabelRow
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerQuickFilterRow
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.app.search.refine.models.RefineDrawerTextEntryRow

class RefineDiffCallback(oldList: List<RefineDrawerRow>, newList: List<RefineDrawerRow>) : DiffUtil.Callback() {

    /**
     * The lists are held by reference, so changing them while a diff runs changes its results.
     */
    private var oldItems: List<RefineDrawerRow> = emptyList()
    private var newItems: List<RefineDrawerRow> = emptyList()

    init {
        oldItems = oldList
        newItems = newList
    }

    /**
     * Row types not named in the when fall through to false even when sourceId and class match, so
     * DiffUtil treats such a row as removed and reinserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val refineDrawerRowOld = oldItems[oldItemPosition]
        val refineDrawerRowNew = newItems[newItemPosition]

        // compare item id
        if (refineDrawerRowOld.sourceId == refineDrawerRowNew.sourceId && refineDrawerRowOld.javaClass == refineDrawerRowNew.javaClass) {
            // The classes are already equal here, so the casts on the new row cannot fail.
            when (refineDrawerRowOld) {
                // Compare label value
                is RefineDrawerLabelRow -> return (refineDrawerRowOld as RefineDrawerLabelRow).label == (refineDrawerRowNew as RefineDrawerLabelRow).label
                // Compare text value
                is RefineDrawerQuickFilterRow -> return (refineDrawerRowOld as RefineDrawerQuickFilterRow).hint == (refineDrawerRowNew as RefineDrawerQuickFilterRow).hint
                // Compare title and subtitle
                is RefineDrawerOptionRow -> return (refineDrawerRowOld).title == (refineDrawerRowNew as RefineDrawerOptionRow).title && (refineDrawerRowOld).subtitle == (refineDrawerRowNew as RefineDrawerOptionRow).subtitle
                // Compare input text value
                is RefineDrawerTextEntryRow -> return (refineDrawerRowOld as RefineDrawerTextEntryRow).label == (refineDrawerRowNew as RefineDrawerTextEntryRow).label
                // Compare blank space
                is RefineDrawerBlankSpaceRow -> return true
                is RefineDrawerDividerRow -> return true
            }
        }
        return false
    }

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    /**
     * Called by DiffUtil only for pairs that areItemsTheSame accepted, so the repeated sourceId
     * and class check passes for them.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val refineDrawerRowOld = oldItems[oldItemPosition]
        val refineDrawerRowNew = newItems[newItemPosition]

        if (refineDrawerRowOld.sourceId == refineDrawerRowNew.sourceId && refineDrawerRowOld.javaClass == refineDrawerRowNew.javaClass) {
            when (refineDrawerRowOld) {
                // Compare label properties
                is RefineDrawerLabelRow -> return refineDrawerRowOld == refineDrawerRowNew
                // Compare text value
                is RefineDrawerQuickFilterRow -> return (refineDrawerRowOld).text == (refineDrawerRowNew as RefineDrawerQuickFilterRow).text && !refineDrawerRowNew.reset
                // Compare option properties
                is RefineDrawerOptionRow -> return refineDrawerRowOld == refineDrawerRowNew
                // Compare input text state
                is RefineDrawerTextEntryRow -> {
                    // Only clearing a value counts as a change: "5" to "" returns false, while ""
                    // to "5" or "5" to "7" returns true, so edits typed into the field do not
                    // cause a rebind.
                    if (refineDrawerRowOld.value.isNotEmpty() && (refineDrawerRowNew as RefineDrawerTextEntryRow).value.isEmpty()) {
                        return false
                    }
                    return true // Otherwise, strings always represent the same state
                }
                // Compare blank space
                is RefineDrawerBlankSpaceRow -> return true
                is RefineDrawerDividerRow -> return true
            }
        }
        return false
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // DiffUtil asks for this only when the items are the same but their contents differ; the
        // adapter gets the list among the bind payloads.
        return listOf(newItems[newItemPosition])
    }
}
