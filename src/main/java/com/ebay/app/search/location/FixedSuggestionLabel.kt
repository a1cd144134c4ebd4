/*
 * Supplies one constant label for every location suggestion type, ignoring its argument.
 */
package com.ebay.app.search.location

import com.ebay.app.common.location.models.LocationSuggestionType

class FixedSuggestionLabel : SuggestionLabelProvider {
    override fun getLabel(locationType: LocationSuggestionType) =  "FIVE"
}
