/*
 * Sends analytics events for a newly posted or edited ad and builds the partner label those events
 * carry. Each track method creates a fresh AnalyticsTracker, attaches the ad and the label, and
 * sets the "EditAdSuccess" page name only for edits. It then sends one event. getPartnerString
 * produces the label that callers pass into both track methods.
 */
package com.ebay.app.postAd.transmission

import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.models.ad.Ad

internal const val EVENT_POST_MY_AD_TO_EBAY = "PostMyAd2Ebay"

internal const val EVENT_POST_TO_PARTNER = "Post2PartnerCTA"

open class DefaultPostAdTracker : PostAdTracker {

    override fun trackPostMyAd(ad: Ad, isNewAd: Boolean, partnerString: String) {
        AnalyticsTracker().apply {
            setAd(ad)
            setLabel(partnerString)
            if (!isNewAd) {
                setPageName("EditAdSuccess")
            }
            sendEvent(EVENT_POST_MY_AD_TO_EBAY)
        }
    }

    override fun trackPartnerPost(ad: Ad, isNewAd: Boolean, partnerString: String) {
        AnalyticsTracker().apply {
            setAd(ad)
            setLabel(partnerString)
            if (!isNewAd) {
                setPageName("EditAdSuccess")
            }
            sendEvent(EVENT_POST_TO_PARTNER)
        }
    }

    override fun getPartnerString(shouldShowThirdPartyCtaPrompt: Boolean, aboveTextString: String, limitTextString: String): String {
        return when {
            // With the prompt shown, above text "A" and limit text "B" give "partner=eBay;cta=A -
            // B". With the prompt off, both texts are ignored and the result is only
            // "partner=eBay".
            shouldShowThirdPartyCtaPrompt && !aboveTextString.isEmpty() -> "partner=eBay;cta=${aboveTextString} - $limitTextString"
            shouldShowThirdPartyCtaPrompt && !limitTextString.isEmpty() -> "partner=eBay;cta=$limitTextString"
            else -> "partner=eBay"
        }
    }
}
