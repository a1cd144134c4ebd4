package com.ebay.app.cas;

import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.models.ad.Ad;

/**
 * Tracks what is done on CAS ads (ads that lead to a partner shop).
 */
public class CasTracker {

    /** The buy button of a CAS ad was tapped: the user leaves for the partner's shop. */
    public void trackCasBuy(Ad ad) {
        new AnalyticsTracker().setAd(ad).setLabel("Buy").sendEvent("R2SExternalBegin");
    }
}
