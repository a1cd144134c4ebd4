package com.ebay.app.postAd.events

/**
 * The ad's listing type (offering or wanted) changed.
 */
class ListingTypeChangedEvent
