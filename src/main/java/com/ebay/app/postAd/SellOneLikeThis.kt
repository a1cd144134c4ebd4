package com.ebay.app.postAd

import com.ebay.app.common.models.ad.Ad

/**
 * "Sell one like this": the ad a user chose on its details page as the model of the ad they are
 * about to post. The post form's draft dialog names it.
 */
class SellOneLikeThis {

    /** The model ad's title, or "" when no ad was chosen. */
    val eventAdTitle: String
        get() = eventAd?.title ?: ""

    fun prefillFromAd(ad: Ad) {
        eventAd = ad
    }

    companion object {
        private var eventAd: Ad? = null
    }
}
