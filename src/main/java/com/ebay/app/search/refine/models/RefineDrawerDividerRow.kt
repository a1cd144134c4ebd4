/*
 * Divider row of type DIVIDER, built only within its module; with no equals override, two dividers
 * are equal only if they are the same instance.
 */
package com.ebay.app.search.refine.models

import com.ebay.app.search.chips.models.RefineSourceId

class RefineDrawerDividerRow internal constructor(override val sourceId: RefineSourceId) : RefineDrawerRow {
    override val rowType: RefineDrawerRowType
        get() = RefineDrawerRowType.DIVIDER
}
