/*
 * Packs a LocationResult into a result Intent, always with the location id, and with latitude and
 * longitude as strings only when the result marks the current location.
 */
package com.ebay.app.common.location.activity

import android.content.Intent
import com.ebay.app.common.location.models.LocationResult

fun toIntent(result: LocationResult): Intent {
    return buildResultIntent(result)
}

private fun buildResultIntent(result: LocationResult): Intent {
    val location = result.locationSuggestion.location
    val resultIntent = Intent().putExtra("locationId", location.id)
    if (result.currentLocation) {
        resultIntent.putExtra("latitude", location.latitude.toString())
        resultIntent.putExtra("longitude", location.longitude.toString())
    }
    return resultIntent
}
