package com.ebay.app.common.location.event

import com.ebay.app.common.location.models.Location

/**
 * Sticky: the selected locations changed from oldLocations to newLocations.
 */
class LocationChangedEvent(val newLocations: List<Location>, val oldLocations: List<Location>)
