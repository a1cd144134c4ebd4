/*
 * Feed definition for the new SRP text placeholder. It uses the constructor priority (0 by
 * default) and a fixed frequency of 20, and createAd tags each new placeholder NEW_SRP_TEXT_AD.
 */
package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.abTesting.PageBasedBannerAbTest
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder

open class NewSrpTextAdDefinition(private val mSearchParameters: SearchParameters?,
                                  private val googlePlayServicesManager: GooglePlayServicesManager,
                                  private val mPriority : Int = 0,
                                  private val afsPageBasedAbTest: PageBasedBannerAbTest = PageBasedBannerAbTest())
    : FeedAdDefinition() {

    /**
     * All three checks must hold: non-null search parameters, Google Play services available, and
     * the A/B test not in bucket B. This is the opposite test to PageBasedSrpTextAdDefinition,
     * which enables only when isBucketB is true.
     */
    override fun isEnabled() = mSearchParameters != null
            && googlePlayServicesManager.isAvailable()
            && !afsPageBasedAbTest.isBucketB()

    override fun getPriority() = mPriority

    override fun getFrequency() = 20

    override fun createAd(): Ad {
        return SponsoredAdPlaceholder(AdInterface.AdProvider.NEW_SRP_TEXT_AD)
    }

    companion object
}
