/*
 * Declares the contract for getting the device's current location as an Rx Single, turning
 * locations or suggestions into display strings, and a reset hook.
 */
package com.ebay.app.common.location

import com.ebay.app.common.location.models.CurrentLocation
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.location.models.LocationSuggestion
import io.reactivex.Single

interface LocationProcessor {
    val currentLocation: Single<CurrentLocation>

    fun formatLocation(location: Location): String
    fun formatSuggestion(locationSuggestion: LocationSuggestion, displayNearby: Boolean): String
    fun reset()
}
