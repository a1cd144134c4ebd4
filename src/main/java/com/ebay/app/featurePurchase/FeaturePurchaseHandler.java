package com.ebay.app.featurePurchase;

/**
 * The app's hook into feature purchases; the default adds nothing to the purchase flows.
 */
public interface FeaturePurchaseHandler {

    class Default implements FeaturePurchaseHandler {
    }
}
