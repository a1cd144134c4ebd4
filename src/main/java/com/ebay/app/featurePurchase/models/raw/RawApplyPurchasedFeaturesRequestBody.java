/*
 * Request body that pairs the booked features with a payment authorization made of an id and a
 * token.
 */
package com.ebay.app.featurePurchase.models.raw;

import java.util.List;

/**
 * Applies features already paid through PayPal to an ad.
 */
public class RawApplyPurchasedFeaturesRequestBody {
    public List<RawFeatureBooked> featuresBooked;
    public PaymentAuthorization paymentAuthorization;

    /**
     * Pairs the authorization id with its token.
     */
    public static class PaymentAuthorization {
        public String id;
        public String token;

        public PaymentAuthorization(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }
}
