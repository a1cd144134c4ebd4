/*
 * Holds the two offer lists for one ad, and neither list is ever null: a missing list becomes
 * empty. Lists that are given are kept as passed, not copied, so later changes by the caller show
 * through.
 */
package com.ebay.app.featurePurchase.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The features and listing types the server offers for one ad.
 */
public class PurchasableItemPackage {

    private final List<PurchasableFeature> mFeatures;
    private final List<PurchasableListingType> mListingTypes;

    public PurchasableItemPackage() {
        this(null, null);
    }

    public PurchasableItemPackage(List<PurchasableFeature> features, List<PurchasableListingType> listingTypes) {
        mFeatures = features != null ? features : new ArrayList<PurchasableFeature>();
        mListingTypes = listingTypes != null ? listingTypes : new ArrayList<PurchasableListingType>();
    }

    public List<PurchasableFeature> getFeatures() {
        return mFeatures;
    }

    public List<PurchasableListingType> getListingTypes() {
        return mListingTypes;
    }

    public boolean hasListingTypes() {
        return !mListingTypes.isEmpty();
    }

    /**
     * A package with only listing types, or only features, is not empty.
     */
    public boolean isEmpty() {
        return mFeatures.isEmpty() && mListingTypes.isEmpty();
    }
}
