package com.ebay.app.featurePurchase.repositories;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * Told when the features of an ad start loading, arrive (as a PurchasableItemPackage) or fail.
 * Listeners implement only what they need.
 */
public interface FeatureRepositoryListener {
    default void onLoadingStarted(String adId) {}

    default void onOrderItemLoaded(String adId, Object purchasableItem) {}

    default void onAdError(String adId, ApiErrorResult error) {}
}
