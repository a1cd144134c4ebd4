package com.ebay.app.search.chips.models

/**
 * The chip of the "only ads with photos" filter.
 */
class RequireImagesChip : Chip()
