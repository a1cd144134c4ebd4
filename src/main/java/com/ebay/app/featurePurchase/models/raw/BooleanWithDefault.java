package com.ebay.app.featurePurchase.models.raw;

/**
 * A flag as the server sends it: the value for this item, and the server's default for when the
 * value is left out.
 */
public class BooleanWithDefault {
    public Boolean value;
    public Boolean defaultValue;
}
