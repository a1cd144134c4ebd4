/*
 * Supplies AdSense settings: fixed defaults for channels, ad counts and per-page switches, client
 * ids read from Firebase remote config, and query strings built by wrapping a
 * SponsoredAdQueryBuilder result in an AdSenseQueryBuilder and appending A/B-test channels. Nearly
 * every getter is open, so subclasses change values by overriding getters, and derived methods
 * such as getKeywordChannel and getFallbackKey read through those getters. Instances come from the
 * companion, which delegates to the app-wide SponsoredAdConfig2 factory.
 */
package com.ebay.app.sponsoredAd.config

import com.ebay.app.abTesting.AfshInfiniteScrollAbTest
import com.ebay.app.abTesting.DominantCategoryAbTest
import com.ebay.app.abTesting.VipAbTest
import com.ebay.app.abTesting.firebase.FirebaseConfigWrapper
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.googleAd.utils.AdSenseQueryBuilder
import com.ebay.app.sponsoredAd.models.SponsoredAdContext
import com.ebay.app.sponsoredAd.models.SponsoredAdQueryBuilder
import com.ebay.app.sponsoredAd.models.SponsoredAdTrackingPage

open class AdSenseConfig {

    /**
     * Read once at construction; the !! makes the constructor throw if the remote config manager
     * returns null.
     */
    private val firebaseConfig: FirebaseConfigWrapper = FirebaseRemoteConfigManager.getConfig()!!

    open fun getFirebaseConfig(): FirebaseConfigWrapper = firebaseConfig

    private val adSenseSupported = true

    private var sponsoredAdEnabled = false
    private val defaultChannelId = ""
    private val browseChannelId = ""
    private val srpChannelId = ""
    private val maxAdCount = 1

    private val keywordChannelMap: Map<String, String> = emptyMap()

    private val fallbackEnabled = true
    private val maxRetries = 3
    private val retryDelay = 1

    private val excludedCategories = java.util.ArrayList<String>()

    /**
     * None of these vars is assigned in this class, so each page getter below returns false unless
     * a subclass overrides it.
     */
    private var srpAdsEnabled = false
    private var vipAdsEnabled = false
    private var homeAdsEnabled = false
    private var browseAdsEnabled = false
    private var searchAdsEnabled = false

    open fun isAdSenseSupported(): Boolean = adSenseSupported

    open fun isSponsoredAdEnabled(): Boolean = sponsoredAdEnabled

    open fun getDefaultChannelId(): String = defaultChannelId

    open fun getMaxAdCount(): Int = maxAdCount

    open fun getKeywordChannelMap(): Map<String, String> = keywordChannelMap

    open fun getExcludedCategories(): List<String> = excludedCategories

    /** Page-specific ad serving settings */
    open fun isSrpAdsEnabled(): Boolean = srpAdsEnabled
    open fun isVipAdsEnabled(): Boolean = vipAdsEnabled
    open fun isHomeAdsEnabled(): Boolean = homeAdsEnabled
    open fun isBrowseAdsEnabled(): Boolean = browseAdsEnabled
    open fun isSearchAdsEnabled(): Boolean = searchAdsEnabled

    /**
     * Returns null when the context has no keyword channel key or the key is absent from
     * getKeywordChannelMap(); with the default empty map every lookup yields null.
     */
    open fun getKeywordChannel(sponsoredAdContext: SponsoredAdContext): String? =
        sponsoredAdContext.keywordChannelKey?.let { getKeywordChannelMap()[it] }

    /**
     * Falls back to getDefaultClientId() when the remote key is not set, so overriding that one
     * method changes the fallback for both SRP and VIP.
     */
    open fun getAdSenseClientIdSrp(): String =
        getFirebaseConfig().getString("sAdSenseClientIdSrp", getDefaultClientId())

    open fun getAdSenseClientIdVip(): String =
        getFirebaseConfig().getString("sAdSenseClientIdVip", getDefaultClientId())

    open fun getTrackingKey(sponsoredAdContext: SponsoredAdContext): String =
        sponsoredAdContext.pageKey

    open fun getTrackingValue(sponsoredAdContext: SponsoredAdContext): String =
        sponsoredAdContext.pageValue

    open fun getPageKey(sponsoredAdContext: SponsoredAdContext): String = sponsoredAdContext.pageKey

    open fun getPageValue(sponsoredAdContext: SponsoredAdContext): String = sponsoredAdContext.pageValue

    /**
     * Goes through getTrackingKey, so an override of that method also changes the fallback key.
     */
    open fun getFallbackKey(sponsoredAdContext: SponsoredAdContext): String =
        getTrackingKey(sponsoredAdContext)

    fun buildSearchQuery(searchParameters: SearchParameters): String {
        val q = SponsoredAdQueryBuilder().fromSearchParameters(searchParameters)
        return AdSenseQueryBuilder(q).build()
    }

    /**
     * Channels are appended in order: the VIP test channel, then the dominant-category test
     * channel with a "-vip" second argument.
     */
    fun buildAdQuery(ad: Ad): String {
        val q = SponsoredAdQueryBuilder().fromAd(ad)
        return AdSenseQueryBuilder(q)
            .addChannel(VipAbTest().getAdSenseChannelId())
            .addChannel(DominantCategoryAbTest().getAdSenseChannelId(), "-vip")
            .build()
    }

    fun buildPagedSearchQuery(pageIndex: Int, searchParameters: SearchParameters): String {
        // A search with no keyword text is tracked as BROWSE_RESULT_LIST, and any search with
        // keyword text as SEARCH_RESULT_LIST.
        val adType =
            if (searchParameters.getKeyword()
                    .isEmpty()
            ) SponsoredAdTrackingPage.BROWSE_RESULT_LIST else SponsoredAdTrackingPage.SEARCH_RESULT_LIST
        val q = AdSenseQueryBuilder(SponsoredAdQueryBuilder().fromPage(pageIndex, searchParameters, adType))
        // The infinite-scroll test is given the current category and keywords before its channel
        // id is read, and that channel is added ahead of the dominant-category channel.
        val safeKeyword = AfshInfiniteScrollAbTest.getInstance().setCategoryId(searchParameters.getCategoryId())
            .setKeywords(searchParameters.getKeyword())
            .getAdSenseChannelId()
        return q.addChannel(safeKeyword)
            .addChannel(DominantCategoryAbTest().getAdSenseChannelId())
            .build()
    }

    /**
     * forBrowse picks which remote CSV key is read, and the CSV string is returned as a set.
     */
    fun getAfshExcludedCategories(forBrowse: Boolean): Set<String> =
        getFirebaseConfig().getStringCsvAsSet(if (forBrowse) "csvAFSHBrowseCategoryExclusions" else "csvAFSHSearchCategoryExclusions")

    open fun getDefaultClientId(): String = ""

    companion object {
        /**
         * With the base factory this builds a new AdSenseConfig on every call, re-reading the
         * remote config; an overriding SponsoredAdConfig2 may return a subclass instead.
         */
        fun getInstance(): AdSenseConfig {
            return SponsoredAdConfig2.getInstance().createAdSenseConfig()
        }
    }
}
