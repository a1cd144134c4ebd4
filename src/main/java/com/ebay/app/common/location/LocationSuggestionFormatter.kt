/*
 * Picks the display text for a suggestion: postcode and outcode suggestions show their location's
 * name, and a plain location suggestion shows its keyword.
 */
package com.ebay.app.common.location

import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.location.models.LocationSuggestionType

fun formatSuggestLocation(suggestion: LocationSuggestion): String {
    return when (suggestion.suggestionType) {
        LocationSuggestionType.POSTCODE, LocationSuggestionType.OUTCODE -> suggestion.location.name
        LocationSuggestionType.LOCATION -> suggestion.keyword
    }
}
