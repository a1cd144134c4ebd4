package com.ebay.app.search.refine.events

import com.ebay.app.search.refine.models.RefineDrawerRow

/**
 * An event used to alert subscribers to the list which handles the RecyclerView of the Refine Drawer
 * of an update being made to it.
 */
data class RefineDrawerListUpdateEvent(val refineDrawerList: List<RefineDrawerRow>)
