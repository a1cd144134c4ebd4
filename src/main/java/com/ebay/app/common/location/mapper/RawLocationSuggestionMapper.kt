/*
 * Builds one LocationSuggestion from a raw entry, resolving its location through the repository.
 */
package com.ebay.app.common.location.mapper

import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.location.models.LocationSuggestionType
import com.ebay.app.common.location.models.raw.RawCapiLocationSuggestion
import com.ebay.app.common.network.RawMapper

class RawLocationSuggestionMapper(
    private val locationRepository: LocationRepository = LocationRepository.getInstance()
) : RawMapper<LocationSuggestion, RawCapiLocationSuggestion> {

    override fun mapFromRaw(value: RawCapiLocationSuggestion): LocationSuggestion {
        return value.mapSuggestion()
    }

    private fun RawCapiLocationSuggestion.mapSuggestion(): LocationSuggestion {
        // A failure here throws. A null or unknown suggestionType makes valueOf throw
        // IllegalArgumentException, and the cast throws when the repository returns null or a
        // non-Location; LocationSuggestionListMapper catches these and skips the entry.
        return LocationSuggestion(
            keyword = keyword ?: "",
            suggestionType = LocationSuggestionType.valueOf(suggestionType ?: ""),
            location = locationRepository.getItem(location?.mId) as Location
        )
    }
}
