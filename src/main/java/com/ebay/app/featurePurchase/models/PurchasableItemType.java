package com.ebay.app.featurePurchase.models;

/**
 * The kind of item an order entry stands for.
 */
public enum PurchasableItemType {
    AD_LISTING_TYPE
}
