/*
 * Feed definition for the new SRP top placeholder. It is enabled only with non-null search
 * parameters, AdSense support from the config and Google Play services available, and has priority
 * 0.
 */
package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.config.AdSenseConfig
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder

open class NewSrpTopAdDefinition(private val mSearchParameters: SearchParameters?,
                                 private val googlePlayServicesManager: GooglePlayServicesManager,
                                 private val adSenseConfig : AdSenseConfig) : FeedAdDefinition() {

    override fun isEnabled() = mSearchParameters != null && adSenseConfig.isAdSenseSupported() && googlePlayServicesManager.isAvailable()

    override fun createAd(): Ad {
        return SponsoredAdPlaceholder(AdInterface.AdProvider.NEW_SRP_TOP_AD)
    }

    override fun getPriority() = 0

    /**
     * The other feed definitions here use positive frequencies such as 10, 19 or 20, while this
     * one returns -1.
     */
    override fun getFrequency() = -1
}
