/*
 * Sends activation-specific analytics events on top of the regular feature purchase screen. A back
 * press, a failed order or a successful order each sends an ActivateAd event tagged with the ad,
 * then defers to the parent. The parent's own tracking and navigation therefore still run. The
 * back-press ad comes from the "ad" argument, while the fail and success ads are looked up in
 * MyAdsRepository by the order's single ad id.
 */
package com.ebay.app.featurePurchase.activities;

import android.os.Bundle;

import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.myAds.repositories.MyAdsRepository;

public class ActivatePayableAdActivity extends FeaturePurchaseActivity {
    @Override
    public void onBackPressed() {
        Bundle args = getArguments();
        Ad ad = args.getParcelable("ad");
        new AnalyticsTracker()
                .setAd(ad)
                .addCommonParams()
                .sendEvent("ActivateAdCancel");
        // The event is sent first; the parent then chooses between the post-complete screen and a
        // normal back.
        super.onBackPressed();
    }

    @Override
    public void trackAdFail(PurchasableItemOrder order, String error) {
        new AnalyticsTracker()
                .setAd(MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId()))
                .addCommonParams()
                .sendEvent("ActivateAdFail");
        // The parent also sends its own FeatureAdFail event, so one failure produces both events.
        super.trackAdFail(order, error);
    }

    @Override
    public void trackAdSuccess(PurchasableItemOrder order, PaymentMethod method, String postedCategoryId) {
        new AnalyticsTracker()
                .setAd(MyAdsRepository.getInstance().getAd(order.getSingleOrderAdId()))
                .addCommonParams()
                .sendEvent("ActivateAdSuccess");
        // The parent then sends FeatureAdSuccess as well, with the payment type and category.
        super.trackAdSuccess(order, method, postedCategoryId);
    }
}
