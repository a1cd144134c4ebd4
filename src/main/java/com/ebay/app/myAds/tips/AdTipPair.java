/*
 * Pairs one ad with one performance tip; both are set once in the constructor, have no setters,
 * and neither is checked for null.
 */
package com.ebay.app.myAds.tips;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.myAds.performanceTips.AdPerformanceTip;

public class AdTipPair {
    private Ad ad;
    private AdPerformanceTip performanceTip;

    public AdTipPair(Ad ad, AdPerformanceTip performanceTip) {
        this.ad = ad;
        this.performanceTip = performanceTip;
    }

    public AdPerformanceTip getPerformanceTip() {
        return performanceTip;
    }

    public Ad getAd() {
        return ad;
    }
}
