package com.ebay.app.search.chips.models

/**
 * The chip of an attribute filter: the attribute's name, its value text and its display text.
 */
class AttributeChip(val attributeName: String?, val valueText: String?, val displayText: String?) : Chip()
