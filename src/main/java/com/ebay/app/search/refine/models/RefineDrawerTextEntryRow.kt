/*
 * Text input row of type TEXT_ENTRY holding a label, its current value and an Int inputType;
 * isParent defaults to true, while lastTextInputFieldInSelection defaults to false.
 */
package com.ebay.app.search.refine.models

import com.ebay.app.search.chips.models.RefineSourceId

/**
 * Represents a refinement row that accepts text input.
 */
data class RefineDrawerTextEntryRow(
        override val sourceId: RefineSourceId,
        val label: String,
        val value: String,
        val inputType: Int,
        val isParent: Boolean = true,
        val contentDescription: String = "",
        val lastTextInputFieldInSelection: Boolean = false
) : RefineDrawerRow {
    override val rowType: RefineDrawerRowType
        get() = RefineDrawerRowType.TEXT_ENTRY
}
