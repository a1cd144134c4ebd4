/*
 * Supplies a LocationProcessor backed by the device's last known position and Android's Geocoder.
 * currentLocation reverse-geocodes that position to a locality, falling back to the postal code,
 * and emits it with the coordinates; if location is disabled, unknown or unresolvable, it emits an
 * error. Formatting returns either the nearby title string or the result of formatSuggestLocation.
 */
package com.ebay.app.common.location

import android.location.Geocoder
import com.ebay.app.R
import com.ebay.app.common.location.models.CurrentLocation
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.Geolocation
import io.reactivex.Single
import java.io.IOException

class GeocoderLocationService(
        private val geolocation: Geolocation = Geolocation.getInstance(),
        private val geocoder: Geocoder = Geocoder(DefaultAppInstance.getInstance())) : LocationProcessor {

    override val currentLocation: Single<CurrentLocation>
        get() {
            if (geolocation.isEnabled) {
                val location = geolocation.lastKnownLocation
                // An IOException from the geocoder becomes null here, so the getter returns the
                // error Single below instead of throwing.
                val locality = location?.let { try { getLocality(it) } catch (e: IOException) { null } }
                if (location != null && locality != null) {
                    return Single.just<CurrentLocation>(CurrentLocation(locality, location.latitude, location.longitude))
                }
            }
            return Single.error<CurrentLocation>(Throwable("Can not recognize current location"))
        }


    private fun getLocality(location: android.location.Location): String? {
        // Asks for at most one address, and a null list from the geocoder is treated as empty,
        // which yields null.
        val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1).orEmpty()
        return if (addresses.isNotEmpty()) {
            val address = addresses[0]
            address.locality ?: address.postalCode
        } else null
    }

    override fun formatLocation(location: Location): String = formatSuggestion(LocationSuggestion(location.name, location.locationSuggestionType, location), true)


    override fun formatSuggestion(locationSuggestion: LocationSuggestion, isNearby: Boolean): String =
            if (isNearby) DefaultAppInstance.getInstance().getString(R.string.stripe_nearby_title) else formatSuggestLocation(locationSuggestion)


    override fun reset() {
    }
}
