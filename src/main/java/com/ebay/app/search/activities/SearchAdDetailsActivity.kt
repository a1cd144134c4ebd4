package com.ebay.app.search.activities

import com.ebay.app.common.adDetails.activities.AdDetailsActivity
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.ads.SearchRepositoryFactory
import com.ebay.app.search.models.SearchParameters

/**
 * The ad page opened from search results: the position is an index into the results of the search
 * in "args" ("search-parameters").
 */
class SearchAdDetailsActivity : AdDetailsActivity() {

    override fun getAdAt(position: Int): Ad? {
        val parameters = intent.getBundleExtra("args")?.getParcelable<SearchParameters>("search-parameters") ?: return null
        return SearchRepositoryFactory().getRepository(parameters).cachedAds.getOrNull(position)
    }
}
