package com.ebay.app.sponsoredAd.models

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.sponsoredAd.googleAd.views.SponsoredAdView

/**
 * An entry of an ad list that stands for a sponsored ad; once loaded it has the view that shows it.
 */
abstract class SponsoredAd : Ad() {
    init {
        // Sponsored entries have no ad id; the local id keeps each one a list entry of its own.
        setLocalId()
    }


    open val adView: SponsoredAdView?
        get() = null

    /**
     * Told when a slot's ad has loaded, or when none could be loaded.
     */
    interface SponsoredAdFetchCallback {
        fun onAdLoaded(ad: SponsoredAd?)

        fun onAdDismissed()
    }

    /**
     * Told when the user taps the ad's call to action.
     */
    interface CtaClickListener {
        fun onCtaClick()
    }
}
