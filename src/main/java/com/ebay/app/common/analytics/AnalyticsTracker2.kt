package com.ebay.app.common.analytics

import com.ebay.app.common.models.AdList
import com.ebay.app.common.cache.AdRepository
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SearchParameters

/**
 * Analytics of a list of ads: the ads a page of results showed (their impressions), as the
 * "impressions" param of a hit: each ad's id and index in the results page, in list order.
 */
class AnalyticsTracker2 {
    private var tracker = AnalyticsTracker()

    /**
     * Adds the impressions of ads to tracker, the hit the caller then sends.
     */
    fun sendImpressions(tracker: AnalyticsTracker, ads: List<Ad>, nonInteractive: Boolean): AnalyticsTracker2 {
        tracker.setAds(ads)
        if (nonInteractive) {
            tracker.nonInteractive()
        }
        this.tracker = tracker
        return this
    }

    /** A page of results shown: the search's dimensions with the page's impressions. */
    fun addAdListDimensions(dimensions: AnalyticsTracker, adList: AdList): AnalyticsTracker2 =
        sendImpressions(dimensions, adList.adList, true)

    fun setCorrelationId(correlationId: String?): AnalyticsTracker2 {
        if (!correlationId.isNullOrEmpty()) {
            tracker.addCustomParams("correlationId=$correlationId;")
        }
        return this
    }

    /**
     * A tap on an ad among search results: the ad, its search and the results' correlation id, with
     * how many results were loaded as the label.
     */
    fun trackAdClick(ad: Ad, searchParameters: SearchParameters?, repository: AdRepository, correlationId: String?) {
        tracker.setAd(ad).setSearchParameters(searchParameters).setLabel(repository.currentSize.toString())
        setCorrelationId(correlationId)
        tracker.sendEvent("ResultsAdClick")
    }

    fun setScreenName(screenName: String): AnalyticsTracker2 {
        tracker.setPageName(screenName)
        return this
    }

    fun sendEvent(action: String) {
        tracker.sendEvent(action)
    }
}
