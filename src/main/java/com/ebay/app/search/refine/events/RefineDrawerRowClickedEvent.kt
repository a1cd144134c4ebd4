package com.ebay.app.search.refine.events

/**
 * An event used to alert subscribers about the user clicking on one of the Refine Drawer's calls
 * to action.
 */
data class RefineDrawerRowClickedEvent(val adapterPosition: Int)
