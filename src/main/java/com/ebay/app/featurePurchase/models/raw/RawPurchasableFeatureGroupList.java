/*
 * Wraps the supported feature groups under a single field.
 */
package com.ebay.app.featurePurchase.models.raw;

import java.util.List;

public class RawPurchasableFeatureGroupList {
    public List<RawPurchasableFeatureGroup> supportedFeatureGroups;
}
