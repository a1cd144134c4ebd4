package com.ebay.app.search.recentSearch.manager

import com.ebay.app.search.models.SearchParameters

/**
 * The user's recent searches as the app shows them: the picture of each, taken from the first of
 * its results that has one.
 */
class RecentSearchManager private constructor() {
    private val searchImages = HashMap<SearchParameters, String>()

    fun updateSearchImage(searchParameters: SearchParameters, imageUrl: String?) {
        if (imageUrl != null) {
            searchImages[searchParameters] = imageUrl
        }
    }

    companion object {
        private val instance = RecentSearchManager()

        @JvmStatic
        fun getInstance(): RecentSearchManager = instance
    }
}
