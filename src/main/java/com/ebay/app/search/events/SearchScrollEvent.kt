package com.ebay.app.search.events

/**
 * Posted when a result list starts (true) or stops (false) scrolling.
 */
data class SearchScrollEvent(val isScrolling: Boolean)
