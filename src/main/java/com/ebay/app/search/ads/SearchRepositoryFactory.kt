package com.ebay.app.search.ads

import com.ebay.app.common.models.AdList
import com.ebay.app.search.models.SearchParameters

/**
 * One repository per search, so going back to a search shows the results already loaded.
 */
class SearchRepositoryFactory {
    companion object {
        /** Shared by every factory: the results list and the ad pages it opens see the same results. */
        private val repositories = HashMap<SearchParameters, SearchRepository>()
    }

    fun getRepository(searchParameters: SearchParameters): SearchRepository =
        repositories.getOrPut(searchParameters) { SearchRepository(searchParameters) }

    /**
     * The search of a repository has become another one: the repository is kept under the new
     * parameters, with the ads it holds, and asks for its next pages with them.
     */
    fun updateRepository(oldParams: SearchParameters, updateParams: SearchParameters, cachedAdList: AdList?) {
        repositories.remove(oldParams)?.let { it.updateSearchParameters(updateParams); repositories[updateParams] = it }
    }
}
