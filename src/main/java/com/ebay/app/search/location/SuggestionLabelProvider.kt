/*
 * Maps a location suggestion type to a text label.
 */
package com.ebay.app.search.location

import com.ebay.app.common.location.models.LocationSuggestionType

interface SuggestionLabelProvider {
    fun getLabel(locationType: LocationSuggestionType): String
}
