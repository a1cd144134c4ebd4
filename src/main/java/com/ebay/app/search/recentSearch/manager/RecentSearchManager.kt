package com.ebay.app.search.recentSearch.manager

import com.ebay.app.search.models.SearchParameters

/**
 * The user's recent searches, as the home feed shows them: a search counts once its results have
 * shown an ad with a picture, which becomes the search's picture.
 */
class RecentSearchManager private constructor() {
    private val searchImages = LinkedHashMap<SearchParameters, String>()

    /** The search was run again (or first): it becomes the most recent, with this picture. */
    fun updateSearchImage(searchParameters: SearchParameters, imageUrl: String?) {
        if (imageUrl != null) {
            searchImages.remove(searchParameters)
            searchImages[searchParameters] = imageUrl
        }
    }

    /** The recent searches, the most recent first. */
    fun getRecentSearches(): List<SearchParameters> = searchImages.keys.reversed()

    companion object {
        private val instance = RecentSearchManager()

        @JvmStatic
        fun getInstance(): RecentSearchManager = instance
    }
}
