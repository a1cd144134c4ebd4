/*
 * An event that carries the picked listing type and the id of its ad, both fixed at construction.
 * Only the listing type has a getter.
 */
package com.ebay.app.featurePurchase.events;

import com.ebay.app.featurePurchase.models.PurchasableListingType;

/**
 * The user picked a listing type for an ad.
 */
public class ListingTypeSelectedEvent {
    private final PurchasableListingType listingType;
    private final String adId;

    public ListingTypeSelectedEvent(PurchasableListingType listingType, String adId) {
        this.listingType = listingType;
        this.adId = adId;
    }

    public PurchasableListingType getListingType() {
        return listingType;
    }
}
