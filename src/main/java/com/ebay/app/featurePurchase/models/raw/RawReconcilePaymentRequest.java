/*
 * Pairs an order id with the payment method used for it.
 */
package com.ebay.app.featurePurchase.models.raw;

public class RawReconcilePaymentRequest {
    public String orderId;
    public RawPaymentMethod paymentMethod;
}
