package com.ebay.app.featurePurchase.views;

import com.ebay.app.featurePurchase.models.SupportedFeature;

/**
 * Told when the user checks a feature that has a tooltip layout.
 */
public interface OnFeatureWithTooltipClickedListener {
    void onFeatureWithTooltipClicked(SupportedFeature feature);
}
