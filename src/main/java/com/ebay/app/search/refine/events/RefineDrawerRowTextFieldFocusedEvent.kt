package com.ebay.app.search.refine.events

/**
 * An event used to alert subscribers to the Refine Drawer of the user focusing on its editable text
 * field.
 */
data class RefineDrawerRowTextFieldFocusedEvent(val adapterPosition: Int)
