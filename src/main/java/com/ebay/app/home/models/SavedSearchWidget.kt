/*
 * Fills a home-screen list widget with up to eight saved searches, each wrapped in an item that
 * opens that search's ad list and sends an analytics event when chosen. loadCards reads the
 * repository's saved searches, keeps the first SAVED_SEARCH_PAGE_SIZE and adds one SavedSearchItem
 * per search through addItem. Each item keeps the Context it was built with and uses it later,
 * when openSearch runs.
 */
package com.ebay.app.home.models

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ebay.app.R
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.search.savedSearch.activities.SavedSearchAdListActivity
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.app.search.savedSearch.models.SavedSearch

class SavedSearchWidget @JvmOverloads constructor(private var repository: SavedSearchManager = SavedSearchManager.getInstance()) : SearchListWidget() {


    /**
     * The item's title and description are the saved search's name and description.
     */
    class SavedSearchItem(private val context: Context?, private val savedSearch: SavedSearch) : SearchListWidget.Item(savedSearch.name, savedSearch.description) {


        override fun openSearch() {
            // With a null context no activity starts, so the selection does nothing.
            context?.run {
                val args = Bundle().apply {
                    putString("com.ebay.app.ACTION_BAR_TITLE", savedSearch.name)
                    putParcelable("search-parameters", savedSearch.searchParameters)
                    putString("SavedSearchId", savedSearch.id)
                    putBoolean("IS_SAVED_SEARCH", true)
                }
                // The values are nested in a Bundle under the single "args" extra, so the
                // receiving activity has to read them from that bundle rather than from the
                // intent's top-level extras.
                val intent = Intent(this, SavedSearchAdListActivity::class.java).apply {
                    putExtra("args", args)
                }
                startActivity(intent)
            }
        }


        override fun trackSelection() {
            val tracker = AnalyticsTracker()
            tracker.setPageName("Homepage").sendEvent("hpfSavedSearchSelected")
        }
    }


    override fun loadCards(context: Context?) {
        // If savedSearches or its items is null, no items are added; with three searches, take(8)
        // keeps all three.
        repository.savedSearches?.items?.run {
            val searches = take(SAVED_SEARCH_PAGE_SIZE)
            searches.map { SavedSearchItem(context, it) }.forEach { addItem(it) }
        }
    }


    override val titleResId: Int
        get() = R.string.YourSavedSearches

    override val analyticsKey: String?
        get() = "hpfSavedSearchShown"


    companion object {
        private const val SAVED_SEARCH_PAGE_SIZE = 8
    }
}
