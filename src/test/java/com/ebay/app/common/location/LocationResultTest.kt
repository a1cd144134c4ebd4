/*
 * Checks two helpers around a chosen location: the extras toIntent writes for a LocationResult,
 * and the text formatSuggestLocation gives each suggestion type. Every case shares one Location
 * with id "22" and coordinates 45.46, 9.19.
 */
package com.ebay.app.common.location

import com.ebay.app.common.location.activity.toIntent
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.location.models.LocationResult
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.location.models.LocationSuggestionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationResultTest {

    private val milano = Location(null, "22", "Milano", "Milano", 45.46, 9.19)

    @Test
    fun onlyACurrentLocationResultCarriesItsCoordinates() {
        val suggestion = LocationSuggestion("20121", LocationSuggestionType.POSTCODE, milano)

        // Without currentLocation the intent carries the location id but no coordinates.
        val picked = toIntent(LocationResult(suggestion))
        assertEquals("22", picked.getStringExtra("locationId"))
        assertFalse(picked.hasExtra("latitude"))

        val current = toIntent(LocationResult(suggestion, currentLocation = true))
        // Coordinates travel as string extras, so 45.46 is expected as "45.46".
        assertEquals("45.46", current.getStringExtra("latitude"))
        assertEquals("9.19", current.getStringExtra("longitude"))
    }

    @Test
    fun aPostcodeSuggestionShowsItsLocationAndAPlaceSuggestionItsKeyword() {
        // POSTCODE and OUTCODE suggestions show the location's name, while LOCATION shows the
        // typed keyword, "Mila" here.
        assertEquals("Milano", formatSuggestLocation(LocationSuggestion("20121", LocationSuggestionType.POSTCODE, milano)))
        assertEquals("Milano", formatSuggestLocation(LocationSuggestion("MI1", LocationSuggestionType.OUTCODE, milano)))
        assertEquals("Mila", formatSuggestLocation(LocationSuggestion("Mila", LocationSuggestionType.LOCATION, milano)))
    }
}
