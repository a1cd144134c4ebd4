package com.ebay.app.featurePurchase.models.raw;

/**
 * The placed order: its id, the invoice to pay, and where to pay it.
 */
public class RawFeatureOrderResponse {
    public String id;
    public Invoice invoice;
    public Payment payment;

    public static class Invoice {
        public String id;
        public String secureToken;
    }

    public static class Payment {
        public String redirectUrl;
    }
}
