package com.ebay.app.common.models

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.p2pPayments.config.P2pPaymentConfig

/**
 * The card at the top of My Ads that invites the user to take payments through PayPal. It is
 * shown while payments between users are on; swiped away, it is marked dismissed.
 */
class MyAdsPaypalNudge : Ad() {
    var dismissed = false

    fun shouldBeDisplayed(): Boolean = P2pPaymentConfig.getInstance().isEnabled

    override fun getAdProvider() = AdInterface.AdProvider.MY_ADS_PAYPAL_NUDGE
}
