package com.ebay.app.featurePurchase.events;

import com.ebay.app.featurePurchase.models.PaymentMethod;

/**
 * The user picked a way to pay.
 */
public class PaymentMethodSelectedEvent {
    private PaymentMethod paymentMethod;

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
