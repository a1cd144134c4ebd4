/*
 * One option of a feature: its id, texts, duration and price.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawFeatureOption {
    public String id;
    public String description;
    public String caption;
    public RawFeatureDuration featureDuration;
    public RawFeaturePrice featurePrice;
}
