package com.ebay.app.search.refine.events

/**
 * An event used to alert subscribers to the Refine Drawer of the user's input for editing the search
 * text.
 */
data class RefineDrawerRowTextChangedEvent(val adapterPosition: Int, val newText: String)
