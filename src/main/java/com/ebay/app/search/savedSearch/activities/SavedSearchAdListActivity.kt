package com.ebay.app.search.savedSearch.activities

import com.ebay.app.search.activities.SearchActivity

/**
 * The results of one saved search, opened from the home feed's saved searches.
 */
class SavedSearchAdListActivity : SearchActivity() {
    override fun resultsFragmentName(): String = "com.ebay.app.search.savedSearch.fragments.SavedSearchResultsFragment"
}
