/*
 * Feed definition for the home display placeholder, enabled only while Google Play services report
 * available. It has fixed priority 10 and the constructor frequency, 20 by default, and createAd
 * tags each new placeholder HOME_FEED_DISPLAY_AD.
 */
package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder

open class HomeFeedDisplayAdDefinition(private val mGooglePlayServicesManager: GooglePlayServicesManager,
                                       private val mFrequency : Int = 20) : FeedAdDefinition() {

    override fun isEnabled() = mGooglePlayServicesManager.isAvailable()

    override fun getPriority() = 10

    override fun getFrequency() = mFrequency

    override fun createAd(): Ad {
        return SponsoredAdPlaceholder(AdInterface.AdProvider.HOME_FEED_DISPLAY_AD)
    }

    companion object
}
