package com.ebay.app.common.location

import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.nytimes.android.external.store3.base.c
import com.nytimes.android.external.store3.base.impl.StoreBuilder
import com.nytimes.android.external.store3.base.impl.b
import com.nytimes.android.external.store3.base.impl.g
import io.reactivex.Single
import io.reactivex.f.a_2
import java.util.concurrent.TimeUnit

/**
 * Provides a list of well-known locations based on queries.
 *
 * Each instance of this repository will cache results for a specified amount of time, the recommendation is
 * to use a single instance of this repository.
 */
class LocationSuggestionRepository(private val apiProxy: ApiService = ApiProxy.getInstance()) {

    /**
     * Entries are keyed by the raw query string, so queries that differ only in case or whitespace
     * are cached separately.
     */
    private val cache: g<LocationSuggestionList, String> = StoreBuilder.key<String, LocationSuggestionList>()
            .a(object : c<LocationSuggestionList, String> {
                override fun a(query: String): Single<LocationSuggestionList> =
                        apiProxy.getLocationSuggestions(query).a(a_2.b())
            })
            .a(b.a().b(100L).a(30L).a(TimeUnit.MINUTES).a())
            .open()

    /**
     * Provides a list of well known locations given a query and will cache the results for 30 minutes.
     *
     * @param query this is the location suggest query.
     */
    fun getSuggestions(query: String): Single<LocationSuggestionList> = cache[query]

    companion object {
        /**
         * Lazy defaults to synchronized initialization, so every caller shares one instance and
         * therefore one cache.
         */
        @JvmStatic
        val instance by lazy { LocationSuggestionRepository() }
    }
}
