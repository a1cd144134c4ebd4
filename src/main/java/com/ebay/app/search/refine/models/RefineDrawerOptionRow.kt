/*
 * Option row of type OPTION carrying a title plus optional subtitle, child count, parent,
 * no-results and checked flags and backing data; data-class equality compares every field, checked
 * state included.
 */
package com.ebay.app.search.refine.models

import com.ebay.app.search.chips.models.RefineSourceId

data class RefineDrawerOptionRow(
        override val sourceId: RefineSourceId,
        val title: String,
        val subtitle: String = "",
        val childCount: String = "",
        val isParent: Boolean = false,
        val isNoResults: Boolean = false,
        val checked: Boolean = false,
        val backingData: String = "",
        val contentDescription: String = ""
) : RefineDrawerRow {

    override val rowType: RefineDrawerRowType
        get() = RefineDrawerRowType.OPTION
}
