package com.ebay.app.search.refine.models

/**
 * The kinds of rows in the Refine Drawer; the adapter uses the ordinal as the view type.
 */
enum class RefineDrawerRowType {
    LABEL,
    QUICK_FILTER,
    OPTION,
    TEXT_ENTRY,
    BLANK,
    DIVIDER
}
