package com.ebay.app.search.chips.models

import com.ebay.app.common.location.models.Location

/**
 * The chip of the search's locations.
 */
class LocationChip(val locations: List<Location?>) : Chip()
