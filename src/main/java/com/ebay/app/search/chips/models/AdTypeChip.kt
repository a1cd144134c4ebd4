package com.ebay.app.search.chips.models

import com.ebay.app.search.models.SearchMetaData

/**
 * The chip of the ad type filter.
 */
class AdTypeChip @JvmOverloads constructor(val adType: String? = null, val metaData: SearchMetaData? = null) : Chip()
