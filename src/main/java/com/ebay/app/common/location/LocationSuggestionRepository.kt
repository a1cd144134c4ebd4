package com.ebay.app.common.location

import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.network.ApiService
import com.nytimes.android.external.store3.base.Fetcher
import com.nytimes.android.external.store3.base.impl.MemoryPolicy
import com.nytimes.android.external.store3.base.impl.Store
import com.nytimes.android.external.store3.base.impl.StoreBuilder
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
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
    private val cache: Store<LocationSuggestionList, String> = StoreBuilder.key<String, LocationSuggestionList>()
            .fetcher(object : Fetcher<LocationSuggestionList, String> {
                override fun fetch(query: String): Single<LocationSuggestionList> =
                        apiProxy.getLocationSuggestions(query).subscribeOn(Schedulers.io())
            })
            .memoryPolicy(MemoryPolicy.builder().setMemorySize(100L).setExpireAfterWrite(30L).setExpireAfterTimeUnit(TimeUnit.MINUTES).build())
            .open()

    /**
     * Provides a list of well known locations given a query and will cache the results for 30 minutes.
     *
     * @param query this is the location suggest query.
     */
    fun search(query: String): Single<LocationSuggestionList> = cache[query]

    companion object {
        /**
         * Lazy defaults to synchronized initialization, so every caller shares one instance and
         * therefore one cache.
         */
        @JvmStatic
        val instance by lazy { LocationSuggestionRepository() }
    }
}
