package com.ebay.app.featurePurchase.events;

import com.ebay.app.userAccount.models.BillingAddress;

/**
 * The user saved a billing address for the order.
 */
public class BillingAddressChangedEvent {
    private final BillingAddress billingAddress;

    public BillingAddressChangedEvent(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }
}
