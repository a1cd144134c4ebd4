package com.ebay.app.search.browse.events

/**
 * Posted when the browse screen's location changes; carries the new location ids.
 */
data class LocationChangedEvent(val locationId: String?)
