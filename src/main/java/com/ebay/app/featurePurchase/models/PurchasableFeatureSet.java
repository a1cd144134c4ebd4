package com.ebay.app.featurePurchase.models;

/**
 * The options of one feature shown together.
 */
public class PurchasableFeatureSet extends PurchasableItemSet<PurchasableFeature> {

    public PurchasableFeatureSet(PurchasableFeature feature) {
        super(feature);
    }

    /**
     * The first checked option, or null when none is checked.
     */
    public PurchasableFeature getCheckedFeature() {
        for (PurchasableFeature feature : list()) {
            if (feature.isChecked()) {
                return feature;
            }
        }
        return null;
    }
}
