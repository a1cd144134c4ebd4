package com.ebay.app.home.events

/**
 * Asks the home feed to load the page of ads after the given one.
 */
data class StartLoadNextPageOfAdEvent(val page: Int)
