package com.ebay.app.featurePurchase.views.listingTypes;

import android.content.Context;
import android.widget.TextView;

/**
 * Makes the views of a listing type list: the list, its selectable and read-only rows, and the
 * bullet lines of a type's long description.
 */
public class ListingTypeViewFactory {
    private final Context context;

    public ListingTypeViewFactory(Context context) {
        this.context = context;
    }

    public PurchasableListingTypeListView createListView() {
        return new PurchasableListingTypeListView(context);
    }

    public PurchasableListingTypeView createListingTypeView() {
        return new PurchasableListingTypeView(context);
    }

    public PurchasableListingTypeNonInteractiveView createNonInteractiveView() {
        return new PurchasableListingTypeNonInteractiveView(context);
    }

    public TextView createDescriptionItem(String text) {
        TextView item = new TextView(context);
        item.setText("\u2022 " + text);
        return item;
    }
}
