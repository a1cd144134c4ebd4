package com.ebay.app.featurePurchase.activities;

/**
 * The feature purchase screen opened from a bump-up push; its "feature_order" is an upsell order
 * for the pushed ad. PromoteFragment tells this screen from the others by its class.
 */
public class BumpUpActivity extends FeaturePurchaseActivity {
}
