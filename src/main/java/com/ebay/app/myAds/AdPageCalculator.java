package com.ebay.app.myAds;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;

/**
 * Calculate which page an Ad appears on in search.
 */
public class AdPageCalculator {

    private final AppConfig config;
    private Ad ad;

    public AdPageCalculator(AppConfig config, Ad ad) {
        this.config = config;
        this.ad = ad;
    }

    /**
     * With ad rank enabled, every 20 ranks make one page: ranks 1 to 20 give page 1, and rank 21
     * gives page 2.
     */
    public int getPage() {
        if (config.isAdRankEnabled()) {
            // default page number is 0 when the ad has no positive rank
            return (ad.getAdRankAsInt() > 0) ? (int) Math.ceil(ad.getAdRankAsInt() / 20.0) : 0;
        } else {
            return ad.getAdPageNumberAsInt();
        }
    }
}
