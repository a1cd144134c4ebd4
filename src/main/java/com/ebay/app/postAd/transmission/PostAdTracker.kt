/*
 * Contract for recording post and partner-post analytics for an ad, plus building the partner
 * label that the tracking calls receive.
 */
package com.ebay.app.postAd.transmission

import com.ebay.app.common.models.ad.Ad

interface PostAdTracker {
    fun trackPostMyAd(ad: Ad, isNewAd: Boolean, partnerString: String)
    fun trackPartnerPost(ad: Ad, isNewAd: Boolean, partnerString: String)
    fun getPartnerString(
            shouldShowThirdPartyCtaPrompt: Boolean,
            aboveTextString: String,
            limitTextString: String
    ): String
}
