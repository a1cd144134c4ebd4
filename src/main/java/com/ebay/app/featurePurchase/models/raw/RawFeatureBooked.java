/*
 * A booked feature, made of its group, its name and the chosen option.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawFeatureBooked {
    public String group;
    public String name;
    public RawFeatureOption featureOption;
}
