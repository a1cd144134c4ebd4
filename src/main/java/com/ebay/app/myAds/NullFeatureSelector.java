/*
 * Opts out of promotion: selectFeature returns null for every ad, never looking up a feature.
 */
package com.ebay.app.myAds;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PurchasableFeature;

/**
 * Selects no feature for any ad
 */
public class NullFeatureSelector extends AbstractFeatureSelector {
    @Override
    public PurchasableFeature selectFeature(Ad ad) {
        return null;
    }
}
