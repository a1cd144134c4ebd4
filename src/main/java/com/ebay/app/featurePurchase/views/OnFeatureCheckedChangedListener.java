package com.ebay.app.featurePurchase.views;

/**
 * Told when a feature row is checked or unchecked by the user.
 */
public interface OnFeatureCheckedChangedListener {
    void onFeatureCheckedChanged(PurchasableFeatureView featureView, boolean isChecked);
}
