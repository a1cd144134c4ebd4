package com.ebay.app.featurePurchase.models.raw;

import java.util.List;

/**
 * A group of features, or, when its type is the configured listing-type group, a listing type
 * with its own options.
 */
public class RawPurchasableFeatureGroup {
    public String name;
    public String groupType;
    public String localizedLabel;
    public String description;
    public List<String> longDescription;
    public Boolean needsPurchaseOrder;
    public BooleanWithDefault isAvailable;
    public BooleanWithDefault isFee;
    public List<RawFeatureOption> options;
    public List<RawPurchasableFeature> features;
}
