/*
 * Singleton repository for home-feed ads that requests pages by location, places sponsored ad
 * slots among the cached ads and posts EventBus events when pages arrive or fail. createGetAdsTask
 * sends latitude and longitude when location use is allowed and a last location is known, and
 * otherwise sends a location id. insertAds and insertAd let the top and bottom slots place
 * sponsored ads at positions derived from the ad count and the number of cached text ads. Each
 * delivery path posts HomeFeedLoadedEvent, and network errors post HomeFeedErrorEvent.
 */
package com.ebay.app.home.repositories

import android.location.Location
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.analytics.AnalyticsTracker2
import com.ebay.app.common.cache.QueuedTask
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.common.utils.Geolocation
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.home.events.HomeFeedErrorEvent
import com.ebay.app.home.events.HomeFeedLoadedEvent
import com.ebay.app.search.ads.AdRepositoryBase
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.sponsoredAd.factory.AdSlot
import com.ebay.app.sponsoredAd.factory.HomeFeedBottomSlot
import com.ebay.app.sponsoredAd.factory.HomeFeedTopSlot
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so the only instance is the lazy companion instance.
 */
class HomeFeedAdsRepository private constructor(private val geolocation: Geolocation = Geolocation.getInstance()) : AdRepositoryBase(SearchParametersFactory.getInstance().emptySearchParameters) {

    private val bottomSlot: AdSlot = HomeFeedBottomSlot()
    private val topSlot: AdSlot = HomeFeedTopSlot()
    override fun resetContent() {
        super.resetContent()
    }

    override fun createGetAdsTask(lastPageOfAdsLoaded: Int, pageSize: Int): QueuedTask {
        return AdsTask(lastPageOfAdsLoaded, pageSize, Runnable {
            // The location is read when the task's runnable runs, not when the task is created.
            val location: Location? = geolocation.getLastKnownLocation()
            val queryStrings: Map<String, String>
            if (StateUtils().isLocationAllowed && location != null) {

                queryStrings = mapOf(
                    "latitude" to location.latitude.toString(),
                    "longitude" to location.longitude.toString()
                )
            } else {
                queryStrings = mapOf("locationId" to LocationRepository.getInstance().getLocationParam())
            }
            apiService.getAdListMapPaged(queryStrings, lastPageOfAdsLoaded, pageSize)
                .clone()
                .enqueue(AdListCallback(lastPageOfAdsLoaded))
        })
    }


    protected override fun deliverAdsList(isLastPage: Boolean) {
        super.deliverAdsList(isLastPage)
        EventBus.getDefault().post(HomeFeedLoadedEvent())
    }

    /**
     * Impressions are tracked before the base class records the page view.
     */
    protected override fun notifyPageView() {
        trackImpressions()
        super.notifyPageView()
    }

    fun getGeolocation(): Geolocation = geolocation

    fun showTopSlot() = topSlot.setVisible(true)
    fun hideTopSlot() = topSlot.setVisible(false)

    /**
     * Tracks impressions for the ads of the page loaded most recently.
     */
    fun trackImpressions() {
        // Nothing is tracked when no page has loaded or the page has no ad list.
        mLastPageOfAdsLoaded?.adList?.run {
            trackAdImpressions(this)
        }
    }

    /**
     * Replaces the cache with the provided list of Ads, adding the sponsored ad slots
     * for each Ad based on the current ad count.
     *
     * @param ads list to be inserted
     *
     * @return the cached ads, in their assigned positions.
     */
    fun insertAds(ads: List<Ad>): List<Ad> {
        // The cache is rebuilt from scratch, and each ad is cached before its slots are filled, so
        // addAdToSlot appends only the sponsored ads that placeAds adds.
        mAdCache.clear()
        for (ad in ads) {
            mAdCache.add(ad)
            incrementAdCount()
            // The top position counts only feed ads; the bottom position also counts cached text
            // ads. Example: with a count of 3 and one text ad cached, topPos is 2 and bottomPos is
            // 3.
            val topPos = currentAdCount - 1
            val bottomPos = currentAdCount + countTextAds() - 1
            addAdToSlot(topSlot, ad, topPos)
            addAdToSlot(bottomSlot, ad, bottomPos)
        }

        return cachedAds

    }

    /**
     * addedAd is mapped at the given position but not cached first, so if it is still in the list
     * after placeAds, the top slot's call also appends it to mAdCache and maps it at its new cache
     * index. The returned map's keys are the positions of every ad added.
     */
    fun insertAd(addedAd: Ad, position: Int): MutableMap<Int, Ad> {
        incrementAdCount()
        val adMap: MutableMap<Int, Ad> = LinkedHashMap()
        adMap[position] = addedAd
        val topSlotPos = currentAdCount - 1
        val bottomSlotPos = currentAdCount + countTextAds() - 1
        addAdToSlot(topSlot, addedAd, topSlotPos, adMap)
        addAdToSlot(bottomSlot, addedAd, bottomSlotPos, adMap)
        return adMap
    }

    /**
     * Example: with 10 cached ads, if placeAds adds one sponsored ad, it is appended at index 10
     * and mapped as 10. In insertAds the default map is used and discarded.
     */
    private fun addAdToSlot(adSlot: AdSlot, ad: Ad, position: Int, adMap: MutableMap<Int, Ad> = mutableMapOf()) {
        // placeAds may add sponsored ads to the list; those not cached yet are appended
        val list = mutableListOf(ad)
        placeAds(adSlot, list, position)
        list.forEach {
            if (!mAdCache.contains(it)) {
                val ad = mAdCache.size
                mAdCache.add(it)
                adMap[ad] = it
            }
        }
    }

    private fun trackAdImpressions(listOfAds: List<Ad>) {
        // The indices are written into the ads in place and are 1-based, so the first ad of the
        // page gets 1.
        val adsWithResultPageIndices = listOfAds.setResultPageIndices()
        listOfAds.setResultPageIndices()
        val tracker = AnalyticsTracker()
        AnalyticsTracker2().sendImpressions(tracker, adsWithResultPageIndices, false)
        tracker.setPageName("Homepage").sendEvent("ResultsImpressions")
    }

    private fun List<Ad>.setResultPageIndices(): List<Ad> {
        this.forEachIndexed { i, ad ->
            ad.resultPageIndex = i + 1
        }
        return this
    }

    companion object {
        val instance: HomeFeedAdsRepository by lazy {
            HomeFeedAdsRepository()
        }
    }


    init {
        // Pages of 50 ads are requested.
        mPageSize = 50
    }

    protected override fun deliverAdsList(isLastPage: Boolean, adList: List<Ad>) {
        super.deliverAdsList(isLastPage, adList)
        EventBus.getDefault().post(HomeFeedLoadedEvent())
    }

    protected override fun deliverCachedList() {
        super.deliverCachedList()
        EventBus.getDefault().post(HomeFeedLoadedEvent())
    }

    /**
     * The first flag is true only for NETWORK_FAILURE_ERROR; the second flag is true when no ads
     * are cached.
     */
    protected override fun onNetworkErrorWhileRetrievingAds(err: ApiErrorResult?) {
        super.onNetworkErrorWhileRetrievingAds(err)
        if (err?.errorCode == ApiErrorCode.NETWORK_FAILURE_ERROR) {
            EventBus.getDefault().post(HomeFeedErrorEvent(true, cachedAds.size == 0))
        } else {
            EventBus.getDefault().post(HomeFeedErrorEvent(false, cachedAds.size == 0))
        }
    }

    /**
     * Counts cached ads whose provider is HOME_FEED_TEXT_AD; it is recomputed on every call by
     * scanning the whole cache.
     */
    private fun countTextAds(): Int =
        mAdCache.asSequence().filter { it.adProvider === AdInterface.AdProvider.HOME_FEED_TEXT_AD }.count()

    /**
     * Reports that more pages can load, whatever has already been loaded.
     */
    override fun canLoadMore(): Boolean = true

    /**
     * With an empty cache, the base class's error notification is skipped.
     */
    override fun notifyApiError(err: ApiErrorResult?) {
        if (cachedAds.size > 0) {
            super.notifyApiError(err)
        }
    }
}
