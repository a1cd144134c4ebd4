package com.ebay.app.myAds.performanceTips;

import android.content.Context;

import com.ebay.app.common.models.ad.Ad;

/**
 * Picks the tip for an ad. The default has no advice of its own: its tip is up to date, with no
 * text and no action. Regional providers override getTip.
 */
public class DefaultAdPerformanceTipProvider {

    public AdPerformanceTip getTip(Ad ad) {
        return NO_TIP;
    }

    private static final AdPerformanceTip NO_TIP = new AdPerformanceTip() {
        @Override
        public boolean isUpToDate() {
            return true;
        }

        @Override
        public String getText(Context context) {
            return "";
        }

        @Override
        public String getActionButtonText(Context context) {
            return null;
        }

        @Override
        public Runnable getAction(Context context) {
            return null;
        }
    };
}
