package com.ebay.app.search.chips.models

/**
 * A filter chip above the search results. A placeholder chip stands for a filter that is offered
 * but not set.
 */
abstract class Chip {
    var isPlaceholder: Boolean = false
}
