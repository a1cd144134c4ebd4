package com.ebay.app.common.location.models

/**
 * Holds suggestions, empty by default; size and indexing read the list directly.
 */
data class LocationSuggestionList(val suggestions: List<LocationSuggestion> = emptyList()) {
    val size: Int
        get() = suggestions.size

    operator fun get(index: Int): LocationSuggestion = suggestions[index]
}
