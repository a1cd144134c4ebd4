package com.ebay.app.home.models

import android.content.Context

/**
 * A home feed card listing searches (recent or saved) under a title; tapping one opens its
 * results.
 */
abstract class SearchListWidget : ListWidget() {

    abstract val titleResId: Int

    /** Fills the card with the searches to show. */
    abstract fun loadCards(context: Context?)

    override fun getWidgetType(): WidgetType = WidgetType.SEARCH_LIST

    /** The searches are read each time the card is shown, so it lists those made or saved meanwhile. */
    override fun onBind(context: Context?) {
        clearItems()
        loadCards(context)
    }

    /**
     * A search on the card, shown by its name, or by its description when it has none (a saved
     * search where names can't be edited); it has no picture.
     */
    abstract class Item(name: String?, val description: String?) : ViewItem(name?.takeIf(String::isNotBlank) ?: description.orEmpty(), "") {
        abstract fun openSearch()

        abstract fun trackSelection()
    }
}
