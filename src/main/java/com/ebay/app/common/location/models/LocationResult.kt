package com.ebay.app.common.location.models

/**
 * A chosen location. currentLocation marks a result built from the device position.
 */
data class LocationResult(val locationSuggestion: LocationSuggestion, val currentLocation: Boolean = false)
