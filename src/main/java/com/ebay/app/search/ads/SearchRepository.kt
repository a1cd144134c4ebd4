package com.ebay.app.search.ads

import com.ebay.app.common.cache.QueuedTask
import com.ebay.app.common.location.LocationManager
import com.ebay.app.common.models.AdList
import com.ebay.app.search.models.SearchParameters
import java.util.concurrent.TimeUnit

/**
 * The results of one search, requested page by page in the current location. While the screen
 * does not allow searching, pages are not requested. Results older than five minutes are stale.
 */
class SearchRepository(searchParameters: SearchParameters) : AdRepositoryBase(searchParameters) {

    /** Carried from one repository to the next when the search changes. */
    var recommendationId: String? = null

    private var searchAllowed = true
    private var lastFetchTime = 0L

    fun setSearchAllowed(searchAllowed: Boolean) {
        this.searchAllowed = searchAllowed
    }

    /** The search of these results has become another one: the next pages are requested for it. */
    fun updateSearchParameters(searchParameters: SearchParameters) {
        this.searchParameters = searchParameters
    }

    override fun createGetAdsTask(page: Int, pageSize: Int): QueuedTask {
        return AdsTask(page, pageSize, Runnable {
            if (searchAllowed) {
                apiService.getAdListMapPaged(searchParameters.getMapForRequest(LocationManager.getInstance().selectedLocations[0]), page, pageSize)
                    .enqueue(AdListCallback(page))
            } else {
                notifyHideProgress()
                mTaskQueue.processQueue()
            }
        })
    }

    override fun onAdListLoaded(page: Int, adList: AdList) {
        lastFetchTime = System.currentTimeMillis()
        super.onAdListLoaded(page, adList)
    }

    /** Whether the results are kept from the list for now: never, each page is delivered as it arrives. */
    fun isHoldingAds(): Boolean = false

    /** Whether the results send the user to another search instead: the server names none. */
    fun shouldRedirect(): Boolean = false

    /** How many results the search has in the chosen location. */
    fun getLocalResultsTotalSize(): Int = totalSize

    /** The results are loaded anew on the next request. */
    fun refresh() {
        resetContent()
    }

    fun clearCacheIfStale() {
        if (lastFetchTime < System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5)) {
            resetContent()
        }
    }
}
