package com.ebay.app.featurePurchase.events;

/**
 * The order total changed.
 */
public class OrderTotalEvent {
}
