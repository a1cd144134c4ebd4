package com.ebay.app.myAds.performanceTips;

import com.ebay.app.common.models.ad.Ad;

/**
 * Picks the tip for an ad. The default has no advice of its own: it gives no tip. Regional
 * providers override getTip.
 */
public class DefaultAdPerformanceTipProvider {

    public AdPerformanceTip getTip(Ad ad) {
        return null;
    }
}
