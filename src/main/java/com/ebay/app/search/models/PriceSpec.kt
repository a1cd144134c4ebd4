package com.ebay.app.search.models

/**
 * A price filter: its price type and bounds (-1 for no bound). The maximum comes before the
 * minimum.
 */
data class PriceSpec(val priceType: String?, val maxPrice: Int, val minPrice: Int)
