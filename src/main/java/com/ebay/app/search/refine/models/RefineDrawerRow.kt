package com.ebay.app.search.refine.models

import com.ebay.app.search.chips.models.RefineSourceId

/**
 * A row of the Refine Drawer: the source it belongs to and the kind of row it is.
 */
interface RefineDrawerRow {
    val sourceId: RefineSourceId
    val rowType: RefineDrawerRowType
}
