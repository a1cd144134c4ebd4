package com.ebay.app.search.events

/**
 * Asks the search results screen to send an analytics event with a value for its custom dimension.
 */
data class SearchAnalyticsEvent(val eventName: String, val dimensionValue: String)
