/*
 * Fills a generic tips view from an AdPerformanceTip and chooses which tip to show for an ad. A
 * caller gets a tip from getTipForAd, which asks the configured tip provider and may fall back to
 * a cached tip, and then passes it to showTip. For a non-null tip, showTip sets the text, button
 * and action before making the view visible; for null it hides the view.
 */
package com.ebay.app.myAds.views.adperformance;

import android.content.Context;
import android.view.View;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.myAds.performanceTips.AdPerformanceTip;
import com.ebay.app.myAds.views.AdPerformanceGenericTips;
import com.ebay.core.logging.StringUtils;

public class AdPerformanceTipPresenter {
    private final AdPerformanceGenericTips tipsView;
    private final Context context;
    /**
     * Holds the first tip seen that was not up to date. It is never reset, so every later stale
     * tip returns this one, whatever ad it was asked for.
     */
    private AdPerformanceTip cachedTip = null;

    public AdPerformanceTipPresenter(Context context, AdPerformanceGenericTips tipsView) {
        this.context = context;
        this.tipsView = tipsView;
    }

    public void showTip(AdPerformanceTip tip) {
        if (tip != null) {
            setTipText(tip);
            setTipActionButton(tip);
            setTipAction(tip);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * No tip from the provider gives none. A tip that is not up to date is swapped for the cached
     * one, which is kept for the presenter's lifetime.
     */
    public AdPerformanceTip getTipForAd(Ad ad) {
        AdPerformanceTip nextTip =  AppConfig.getInstance().createAdPerformanceTipProvider().getTip(ad);
        if (nextTip == null || nextTip.isUpToDate()) {
            return nextTip;
        }

        // Otherwise keep returning the first such tip that was seen
        if (cachedTip == null) {
            cachedTip = nextTip;
        }

        return cachedTip;
    }

    private void setTipText(AdPerformanceTip tip) {
        tipsView.setPerformanceTipText(tip.getText(context));
    }

    private void setTipActionButton(AdPerformanceTip tip) {
        String buttonText = tip.getActionButtonText(context);

        // A blank or missing button text hides the button, but setTipAction runs next and decides
        // the final button visibility.
        if (!StringUtils.isBlank(buttonText)) {
            tipsView.showActionButton();
            tipsView.setPerformanceTipActionButtonText(buttonText);
        } else {
            tipsView.hideActionButton();
        }
    }

    /**
     * Runs after setTipActionButton, so a null action hides the button even when button text was
     * set, and a non-null action shows it even when the text was blank.
     */
    private void setTipAction(AdPerformanceTip tip) {
        Runnable action = tip.getAction(context);

        if (action != null) {
            tipsView.showActionButton();
            tipsView.setAction(action);
        } else {
            tipsView.hideActionButton();
        }
    }
}
