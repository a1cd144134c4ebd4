package com.ebay.app.search.refine.events

/**
 * Notification that a user clicked on the extra icon for an "active" attribute in Refine
 */
data class RefineDrawerRowExtraIconClickedEvent(val adapterPosition: Int)
