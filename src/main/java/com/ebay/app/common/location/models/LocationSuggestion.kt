/*
 * Links a typed keyword and its kind to one Location.
 */
package com.ebay.app.common.location.models

data class LocationSuggestion(
    val keyword: String,
    val suggestionType: LocationSuggestionType,
    val location: Location
)
