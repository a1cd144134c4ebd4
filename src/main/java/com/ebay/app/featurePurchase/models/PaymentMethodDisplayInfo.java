package com.ebay.app.featurePurchase.models;

/**
 * How the app shows one payment method: the API name it matches, its display string and card
 * picture, and the method itself once the API has named it.
 */
public class PaymentMethodDisplayInfo {
    public PaymentMethod mPaymentMethod;
    public String mApiString;
    public int mDisplayStringResource;
    public int mCardDrawableResource;
}
