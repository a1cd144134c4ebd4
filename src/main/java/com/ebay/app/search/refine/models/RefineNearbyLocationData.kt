package com.ebay.app.search.refine.models

/**
 * This class is designed to represent location data
 */
data class RefineNearbyLocationData(val latitude: String, val longitude: String, var maxDistance: String)
