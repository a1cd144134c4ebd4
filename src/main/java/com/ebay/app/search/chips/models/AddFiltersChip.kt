package com.ebay.app.search.chips.models

/**
 * The "More filters" chip at the end of the list.
 */
class AddFiltersChip : Chip()
