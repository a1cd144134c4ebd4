package com.ebay.app.featurePurchase.views;

import com.ebay.app.featurePurchase.models.PurchasableListingType;

/**
 * Told when the user picks a listing type for an ad.
 */
public interface FeatureSelectionListener {
    void onListingTypeSelected(String adId, PurchasableListingType listingType);
}
