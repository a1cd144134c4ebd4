package com.ebay.app.featurePurchase.events;

/**
 * The payment details of the order changed.
 */
public class PaymentUpdatedEvent {
}
