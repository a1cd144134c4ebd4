/*
 * Fills a search-list card from RecentSearchManager. Each time the card is bound, SearchListWidget
 * clears it and calls loadCards, which wraps up to eight stored searches as items. A tap on an
 * item starts SearchAdListActivity with that item's search parameters.
 */
package com.ebay.app.home.models

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ebay.app.R
import com.ebay.app.common.categories.CategoryManager
import com.ebay.app.search.activities.SearchAdListActivity
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.recentSearch.manager.RecentSearchManager

/**
 * The home feed card of the user's recent searches, the most recent first; a tap runs one again.
 */
class RecentSearchWidget @JvmOverloads constructor(private val repository: RecentSearchManager = RecentSearchManager.getInstance()) : SearchListWidget() {

    /** A recent search, named by its keyword, or by its category when it has none. */
    class Item(private val context: Context?, private val searchParameters: SearchParameters) :
        SearchListWidget.Item(searchParameters.keyword?.takeIf { it.isNotEmpty() } ?: categoryName(searchParameters), null) {

        override fun openSearch() {
            // When the item was made with a null context, a tap opens nothing.
            context?.run {
                val args = Bundle().apply { putParcelable("search-parameters", searchParameters) }
                startActivity(Intent(this, SearchAdListActivity::class.java).putExtra("args", args))
            }
        }

        override fun trackSelection() {
        }
    }

    override fun loadCards(context: Context?) {
        // Takes the first eight in the order the manager returns them. Fewer stored searches give
        // fewer items, and none gives an empty card.
        repository.getRecentSearches().take(RECENT_SEARCH_PAGE_SIZE).forEach { addItem(Item(context, it)) }
    }

    override val titleResId: Int
        get() = R.string.RecentSearches

    override val analyticsKey: String?
        get() = null

    companion object {
        private const val RECENT_SEARCH_PAGE_SIZE = 8

        /**
         * A category id the manager doesn't know gives an empty name, so an item with neither a
         * keyword nor a known category gets an empty title.
         */
        private fun categoryName(searchParameters: SearchParameters): String =
            CategoryManager.getInstance().getItem(searchParameters.categoryId)?.name ?: ""
    }
}
