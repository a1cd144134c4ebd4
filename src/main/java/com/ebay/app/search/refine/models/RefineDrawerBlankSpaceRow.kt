/*
 * A blank spacer row in the refine drawer, reporting the BLANK row type; only code in the same
 * module can construct it.
 */
package com.ebay.app.search.refine.models

import com.ebay.app.search.chips.models.RefineSourceId

class RefineDrawerBlankSpaceRow internal constructor(override val sourceId: RefineSourceId) : RefineDrawerRow {
    override val rowType: RefineDrawerRowType
        get() = RefineDrawerRowType.BLANK

    override fun toString(): String {
        return "RefineDrawerBlankSpaceRow(sourceId=$sourceId)"
    }

    /**
     * Equality and hash code depend on sourceId alone, so two blank rows with equal source ids are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefineDrawerBlankSpaceRow) return false
        return sourceId == other.sourceId
    }

    override fun hashCode(): Int {
        return sourceId.hashCode()
    }
}
