/*
 * Label row of type LABEL pairing a label with a value; as a data class it compares by every
 * field, expanded included.
 */
package com.ebay.app.search.refine.models

import com.ebay.app.search.chips.models.RefineSourceId

data class RefineDrawerLabelRow(
        override val sourceId: RefineSourceId,
        val label: String,
        val value: String,
        val valueSuffix: String = "",
        val expanded: Boolean = false
) : RefineDrawerRow {

    override val rowType: RefineDrawerRowType
        get() = RefineDrawerRowType.LABEL
}
