package com.ebay.app.featurePurchase.models;

import java.util.List;

/**
 * An item that can be put into an order, with the items and features that ordering it brings.
 */
public interface PurchasableItemInterface {
    boolean isEmpty();

    boolean isListingType();

    List<PurchasableItem> getOrderedItems();

    List<PurchasableFeature> getOrderedFeatures();

    PurchasableItemType getItemType();
}
