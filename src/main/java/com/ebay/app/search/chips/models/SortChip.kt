package com.ebay.app.search.chips.models

import com.ebay.app.search.models.SearchMetaData

/**
 * The chip of the sort order.
 */
class SortChip(val sortType: String?, val metaData: SearchMetaData?) : Chip()
