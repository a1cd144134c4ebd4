package com.ebay.app.featurePurchase.models;

/**
 * Paying through PayPal's express checkout pages, with the environment and the URLs PayPal
 * returns to.
 */
public class PayPalExpressCheckout extends PaymentMethod {

    static final String TYPE = "PayPal Express Checkout";
    static final String NAME = "PayPal";

    private final String mEnvironment;
    private final String mReturnUrl;
    private final String mCancelUrl;

    public PayPalExpressCheckout(String environment, String returnUrl, String cancelUrl) {
        super(0, TYPE, NAME);
        mEnvironment = environment;
        mReturnUrl = returnUrl;
        mCancelUrl = cancelUrl;
    }
}
