/*
 * Tracker variant that always reports the "MyAdsMain" page name, whether the ad is new or edited.
 * Its partner label includes CTA text whenever any is supplied.
 */
package com.ebay.app.postAd.transmission

import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.models.ad.Ad

class MyAdsPostAdTracker : DefaultPostAdTracker() {

    override fun trackPostMyAd(ad: Ad, isNewAd: Boolean, partnerString: String) {
        AnalyticsTracker().apply {
            setAd(ad)
            setLabel(partnerString)
            setPageName("MyAdsMain")
            sendEvent(EVENT_POST_MY_AD_TO_EBAY)
        }
    }

    override fun trackPartnerPost(ad: Ad, isNewAd: Boolean, partnerString: String) {
        AnalyticsTracker().apply {
            setAd(ad)
            setLabel(partnerString)
            setPageName("MyAdsMain")
            sendEvent(EVENT_POST_TO_PARTNER)
        }
    }

    override fun getPartnerString(shouldShowThirdPartyCtaPrompt: Boolean, aboveTextString: String, limitTextString: String): String {
        return when {
            // shouldShowThirdPartyCtaPrompt is ignored here, so an empty above text with limit "B"
            // still yields "partner=eBay;cta=B", unlike the parent class.
            !aboveTextString.isEmpty() -> "partner=eBay;cta=${aboveTextString} - $limitTextString"
            !limitTextString.isEmpty() -> "partner=eBay;cta=$limitTextString"
            else -> "partner=eBay"
        }
    }
}
