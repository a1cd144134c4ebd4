package com.ebay.app.search.refine.events

/**
 * Event sent when we are ready to scroll to a refine position on the drawer.
 */
data class ScrollToRefinePositionEvent(var position: Int)
