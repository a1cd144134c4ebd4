package com.ebay.app.featurePurchase.views.listingTypes;

/**
 * Told when a listing type row is checked or unchecked by the user.
 */
public interface ListingTypeCheckedChangedListener {
    void onListingTypeCheckedChanged(PurchasableListingTypeView listingTypeView, boolean isChecked);
}
