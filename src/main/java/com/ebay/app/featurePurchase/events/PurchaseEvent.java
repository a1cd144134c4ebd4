package com.ebay.app.featurePurchase.events;

/**
 * A feature purchase for a new or edited ad was started.
 */
public class PurchaseEvent {
}
