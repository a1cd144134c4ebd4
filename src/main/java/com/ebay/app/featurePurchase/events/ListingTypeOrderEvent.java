/*
 * An event that pairs an ad with a listing type. Both fields are final, set only by the
 * constructor, and taken as given without null checks.
 */
package com.ebay.app.featurePurchase.events;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PurchasableListingType;

/**
 * The listing type currently ordered for an ad.
 */
public class ListingTypeOrderEvent {
    private final Ad ad;
    private final PurchasableListingType listingType;

    public ListingTypeOrderEvent(Ad ad, PurchasableListingType listingType) {
        this.ad = ad;
        this.listingType = listingType;
    }
}
