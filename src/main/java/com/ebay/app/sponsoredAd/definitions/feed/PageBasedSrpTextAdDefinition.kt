/*
 * Page-based SRP text placeholder that extends AbstractAdDefinition directly, so it has no
 * frequency. It is enabled only in bucket B of a PageBasedBannerAbTest built on each isEnabled
 * call, and it has priority 6.
 */
package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.abTesting.PageBasedBannerAbTest
import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.sponsoredAd.models.SponsoredAdPlaceholder

class PageBasedSrpTextAdDefinition : AbstractAdDefinition() {

    override fun isEnabled() = PageBasedBannerAbTest().isBucketB()

    override fun getPriority() = 6

    override fun createAd(): Ad {
        return SponsoredAdPlaceholder(AdInterface.AdProvider.NEW_SRP_TEXT_AD_PAGE_BASED)
    }
}
