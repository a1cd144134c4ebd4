package com.ebay.app.sponsoredAd.config

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.sponsoredAd.models.SponsoredAd

/**
 * The Google ad setup of a site as the ad page sees it: whether its picture gallery and picture
 * viewer carry a sponsored ad. They follow the ad-page (VIP) switch of the sponsored ad config.
 */
open class SponsoredAdConfig {

    /** Sponsored ads are shown on ad pages. */
    open fun isEnabled(): Boolean = SponsoredAdConfig2.getInstance().isVipEnabled()

    /** The page of this ad may carry a sponsored ad: a classified ad, not a sponsored entry itself. */
    open fun isEnabledForAd(ad: Ad?): Boolean = ad != null && !isSponsoredAd(ad)

    open fun isEnabled(ad: Ad?): Boolean = isEnabled() && isEnabledForAd(ad)

    /** The ad is a sponsored entry rather than a classified ad. */
    open fun isSponsoredAd(ad: Ad?): Boolean = ad is SponsoredAd

    companion object {
        private val instance = SponsoredAdConfig()

        @JvmStatic
        fun getInstance(): SponsoredAdConfig = instance
    }
}
