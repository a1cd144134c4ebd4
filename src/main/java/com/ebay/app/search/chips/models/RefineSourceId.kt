package com.ebay.app.search.chips.models

/**
 * Names the refine source (and so the chip) that a row or chip belongs to: its type, and for
 * attribute sources the attribute name. Equal when type and name are equal.
 */
data class RefineSourceId(@JvmField val type: Type, @JvmField val name: String?) {

    enum class Type {
        LOCATION,
        MAX_DISTANCE,
        CATEGORY,
        PRICE,
        AD_TYPE,
        REQUIRE_IMAGES,
        SORT_TYPE,
        ATTRIBUTE,
        ADD_FILTERS
    }
}
