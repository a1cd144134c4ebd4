/*
 * A feature's duration, with a value and a nested period, both kept as strings.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawFeatureDuration {
    public String value;
    public Period period;

    public static class Period {
        public String value;

        public Period(String value) {
            this.value = value;
        }
    }
}
