package com.ebay.app.search.chips.models

/**
 * The location chip of a search around the user's position.
 */
class NearMeChip : Chip()
