/*
 * One feature inside a group: its texts, its availability and fee flags with defaults, and its
 * options.
 */
package com.ebay.app.featurePurchase.models.raw;

import java.util.List;

public class RawPurchasableFeature {
    public String name;
    public String description;
    public String longDescription;
    public BooleanWithDefault isAvailable;
    public BooleanWithDefault isFee;
    public List<RawFeatureOption> options;
}
