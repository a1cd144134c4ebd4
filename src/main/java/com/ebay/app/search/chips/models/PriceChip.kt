package com.ebay.app.search.chips.models

import com.ebay.app.search.models.PriceSpec
import com.ebay.app.search.models.SearchMetaData

/**
 * The chip of the price filter.
 */
class PriceChip @JvmOverloads constructor(val priceSpec: PriceSpec? = null, val metaData: SearchMetaData? = null) : Chip()
