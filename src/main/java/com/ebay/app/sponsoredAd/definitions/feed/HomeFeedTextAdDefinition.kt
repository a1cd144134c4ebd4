/*
 * Feed definition for the home text placeholder, enabled only while Google Play services report
 * available. It has priority 2 and frequency 19 unless the constructor overrides it, and createAd
 * tags each new placeholder HOME_FEED_TEXT_AD.
 */
package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder

open class HomeFeedTextAdDefinition(private val mGooglePlayServicesManager: GooglePlayServicesManager,
                                    private val mFrequency: Int = 19) : FeedAdDefinition() {

    override fun isEnabled() = mGooglePlayServicesManager.isAvailable()

    override fun getPriority() = 2

    override fun getFrequency() = mFrequency

    override fun createAd(): Ad {
        return SponsoredAdPlaceholder(AdInterface.AdProvider.HOME_FEED_TEXT_AD)
    }

    /**
     * Only this home definition overrides isRefreshable; the display one keeps the inherited
     * answer.
     */
    override fun isRefreshable(): Boolean {
        return true
    }

    companion object
}
