package com.ebay.app.search.chips.models

import com.ebay.app.common.categories.models.Category

/**
 * The chip of the search's category.
 */
class CategoryChip(val category: Category?) : Chip()
