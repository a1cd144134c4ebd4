/*
 * One order line: its target and target id, its type, and the single feature booked with it.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawOrderItem {
    public String target;
    public String targetId;
    public String type;
    public FeatureBooked featuresBooked;

    public static class FeatureBooked {
        public String group;
        public String name;
        public RawFeatureOption featureOption;
    }
}
