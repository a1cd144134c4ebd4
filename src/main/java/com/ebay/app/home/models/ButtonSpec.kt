package com.ebay.app.home.models

/**
 * A category button of the home screen: the category it opens, its label and its icon.
 */
data class ButtonSpec(val categoryId: String, val titleResId: Int, val iconResId: Int)
