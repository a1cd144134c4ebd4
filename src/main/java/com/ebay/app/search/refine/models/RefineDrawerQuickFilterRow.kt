package com.ebay.app.search.refine.models

import com.ebay.app.search.chips.models.RefineSourceId

/**
 * Represents a quick filter row with a hint and an entered text.
 */
data class RefineDrawerQuickFilterRow(
        override val sourceId: RefineSourceId,
        val hint: String,
        val text: String = "",
        var reset: Boolean = false,
        val contentDescription: String = "",
        val showExtraButton: Boolean = false
) : RefineDrawerRow {
    /**
     * reset is a var yet counts in equals and hashCode, so changing it changes the row's hash.
     */
    override val rowType: RefineDrawerRowType
        get() = RefineDrawerRowType.QUICK_FILTER
}
