package com.ebay.app.common.categories.models

/**
 * The categories the API suggests for a keyword, best match first.
 */
data class CategorySuggestionList(val suggestions: List<Category> = emptyList())
