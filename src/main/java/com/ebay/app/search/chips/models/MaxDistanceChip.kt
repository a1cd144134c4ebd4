package com.ebay.app.search.chips.models

import com.ebay.app.search.models.SearchMetaData

/**
 * The chip of the maximum distance; null when no distance is set.
 */
class MaxDistanceChip(val maxDistance: String?, val metaData: SearchMetaData?) : Chip()
