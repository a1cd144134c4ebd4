package com.ebay.app.postAd.repositories

import com.ebay.app.common.categories.models.Category
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import io.reactivex.Completable

/**
 * Categories the server suggests for an ad's title, fetched when the title is entered so the
 * category step can offer them.
 */
class CategorySuggestionsRepository(private val apiService: ApiService) {

    /** The suggestions for the last title asked for; empty until they arrive. */
    var suggestions: List<Category> = emptyList()
        private set

    /** Completes when the suggestions are kept; a failed request leaves the earlier ones. */
    fun suggestCategories(title: String): Completable = apiService.getCategorySuggestions(title)
        .doOnSuccess { suggestions = it.suggestions }
        .ignoreElement()
        .onErrorComplete()

    companion object {
        @JvmStatic
        val default: CategorySuggestionsRepository by lazy { CategorySuggestionsRepository(ApiProxy.getInstance()) }
    }
}
