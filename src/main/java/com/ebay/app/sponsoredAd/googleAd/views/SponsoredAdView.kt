package com.ebay.app.sponsoredAd.googleAd.views

import com.ebay.app.sponsoredAd.models.SponsoredAd

/**
 * A view that shows a loaded sponsored ad.
 */
interface SponsoredAdView {
    fun setAd(ad: SponsoredAd)

    /** Shows the ad after the given delay. */
    fun startDelay(delayMillis: Long)

    fun destroy()
}
