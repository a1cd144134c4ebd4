/*
 * Carries the method the user picked. PaymentMethodListDialog posts it as sticky, so a subscriber
 * that registers later still receives it.
 */
package com.ebay.app.featurePurchase.events;

import com.ebay.app.featurePurchase.models.PaymentMethod;

/**
 * The user picked a way to pay.
 */
public class PaymentMethodSelectedEvent {
    private PaymentMethod paymentMethod;

    public PaymentMethodSelectedEvent(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
