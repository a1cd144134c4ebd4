/*
 * Maps an ad's promotion feature level to one of three visibility states on an indicator view, or
 * hides the indicator. The AdPromotionLevel checker is given the ad before its level is read.
 */
package com.ebay.app.myAds.views.adperformance;

import android.view.View;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.myAds.AdPromotionLevel;
import com.ebay.app.myAds.views.AdPerformanceVisibilityIndicator;

public class AdPerformanceVisibilityPresenter {
    private AdPerformanceVisibilityIndicator indicator;
    private AdPromotionLevel statusChecker;


    public AdPerformanceVisibilityPresenter(AdPerformanceVisibilityIndicator indicator) {
        this(indicator, new AdPromotionLevel());
    }

    protected AdPerformanceVisibilityPresenter(AdPerformanceVisibilityIndicator indicator, AdPromotionLevel statusChecker) {
        this.indicator = indicator;
        this.statusChecker = statusChecker;
    }

    public void updateIndicator(Ad ad) {
        // Null or inactive ads, and cases where no promotion is available, hide the indicator
        // before the checker is given the ad.
        if (ad == null || !ad.isActive() || !statusChecker.isPromotionAvailable()) {
            indicator.setVisibility(View.GONE);
            return;
        }

        statusChecker.setAd(ad);
        int featureLevel = statusChecker.getFeatureLevel();
        // Levels 2 and 3 share the high state and level 4 hides the indicator. Any other value
        // leaves the indicator as it was.
        switch (featureLevel) {
            case 0:
                indicator.showLowVisibility();
                break;
            case 1:
                indicator.showMediumVisibility();
                break;
            case 2:
            case 3:
                indicator.showHighVisibility();
                break;
            case 4:
                indicator.setVisibility(View.GONE);
        }
    }
}
