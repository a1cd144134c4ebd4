package com.ebay.app.featurePurchase.events;

/**
 * The payment went through and the order is done.
 */
public class OrderCompletedEvent {
}
