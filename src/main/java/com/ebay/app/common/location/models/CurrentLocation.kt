package com.ebay.app.common.location.models

/**
 * The device position with the locality (or postal code) found for it.
 */
data class CurrentLocation(val address: String, val lat: Double, val lon: Double)
