package com.ebay.app.common.location.event

import com.ebay.app.common.location.models.Location

/**
 * The location found for the device position, or null when none was found.
 */
class LocationUpdatedEvent(val location: Location?)
