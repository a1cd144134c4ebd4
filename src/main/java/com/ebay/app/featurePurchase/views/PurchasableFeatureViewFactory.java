package com.ebay.app.featurePurchase.views;

import android.content.Context;

/**
 * Makes the row views of a feature list.
 */
public class PurchasableFeatureViewFactory {
    private final Context context;

    public PurchasableFeatureViewFactory(Context context) {
        this.context = context;
    }

    public PurchasableFeatureView create() {
        return new PurchasableFeatureView(context);
    }
}
