package com.ebay.app.featurePurchase.views;

import com.ebay.app.featurePurchase.models.PurchasableFeature;

import java.util.List;

/**
 * Told when the features picked for an ad change.
 */
public interface FeatureItemListener {
    void onFeaturesUpdated(String adId, List<PurchasableFeature> features);
}
