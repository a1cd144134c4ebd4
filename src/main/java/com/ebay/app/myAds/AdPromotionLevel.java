/*
 * Maps an ad to a numeric promotion level from its search page and promotion flags. setAd must be
 * called first, to store the ad and build an AdPageCalculator for it; getFeatureLevel then checks
 * tiers from premium down. Levels are 3 premium, 2 top ad, 1 featured, 0 standard with a known
 * page, and 4 when promotion is unavailable or nothing applies.
 */
package com.ebay.app.myAds;

import androidx.annotation.VisibleForTesting;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;

/**
 * Determines how an ad is promoted
 */
public class AdPromotionLevel {

    private Ad                  ad;
    private AdPageCalculator    calculator;
    private AppConfig           config;

    public AdPromotionLevel() {
        this(AppConfig.getInstance());
    }

    @VisibleForTesting
    AdPromotionLevel(AppConfig config) {
        this.config = config;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
        this.calculator = new AdPageCalculator(config, ad);
    }

    /**
     * Example: at page 2, isPremiumTier holds since 2 is at most 3, so the result is 3 whatever
     * the top-ad and featured max pages are; page 0 with no flags falls through every branch to 4.
     */
    public int getFeatureLevel() {
        if (ad != null && calculator != null &&  isPromotionAvailable()) {
            if (isPremiumTier()) {
                // premium is premium
                return 3;
            } else if (isTopAdTier()) {
                // top ad
                return 2;
            } else if (isFeaturedTier()) {
                // featured
                return 1;
            } else if (calculator.getPage() > 0) {
                // after page query, all ads are standard or below
                return 0;
            }
        }

        // returns ads that have no rank/promotion
        return 4;
    }

    private boolean isPremiumTier() {
        return (calculator.getPage() > 0 && calculator.getPage() <= 3) || ad.isPremium();
    }

    private boolean isTopAdTier() {
        return (calculator.getPage() > 0 && calculator.getPage() <= config.getTopAdMaxPage()) || ad.isTopAd() || ad.isInHomePageGallery();
    }

    private boolean isFeaturedTier() {
        return (calculator.getPage() > 0 && calculator.getPage() <= config.getFeaturedMaxPage())   || ad.isFeatured()
            || ad.isPlus()||ad.isHighlighted() || ad.isUrgent() || !ad.getActiveFeatures().isEmpty();
    }

    public boolean isPromotionAvailable() {
        return config.isAdRankEnabled() || config.isAdPageNumberEnabled();
    }
}
