package com.ebay.app.featurePurchase;

import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;

import java.util.List;

/**
 * Keeps the features picked for each key (an ad, or a listing type) while the user chooses, and
 * hears how a purchase for an ad ended.
 */
public interface FeatureSelectionCallback {

    List<PurchasableFeature> getFeatures(String key);

    void setFeatures(String key, List<PurchasableFeature> features);

    default void onPurchaseComplete(String adId, PurchasableItemPackage pip) {}

    default void onPurchaseFailed(String adId, ApiErrorResult error) {}

    default void expandAdFeatures(String adId) {}
}
