/*
 * Shows one listing type as a read-only row with no check state and no listener. Text, color,
 * price and discount are set one by one by the caller, while the bullet lines come from the type
 * stored by setListingType, which therefore has to run before setDescriptionItems for any bullets
 * to appear. The discount section stays as the layout defines it until showDiscount or
 * hideDiscount is called.
 */
package com.ebay.app.featurePurchase.views.listingTypes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.featurePurchase.models.PurchasableListingType;

/**
 * A read-only listing type row: the type's name in its color, its price, the bullet lines of its
 * long description and a discount line.
 */
public class PurchasableListingTypeNonInteractiveView extends LinearLayout {
    private final TextView nameView;
    private final TextView priceView;
    private final LinearLayout descriptionItems;
    private final View discountSection;
    private final TextView discountTitle;
    private final TextView discountValue;
    /**
     * Read only by setDescriptionItems.
     */
    private PurchasableListingType listingType;

    public PurchasableListingTypeNonInteractiveView(Context context) {
        this(context, null);
    }

    public PurchasableListingTypeNonInteractiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached to this view so the lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.purchasable_listing_type_non_interactive_view, this, true);
        nameView = findViewById(R.id.listingTypeName);
        priceView = findViewById(R.id.listingTypePrice);
        descriptionItems = findViewById(R.id.listingTypeDescriptionItems);
        discountSection = findViewById(R.id.listingTypeDiscountSection);
        discountTitle = findViewById(R.id.listingTypeDiscountTitle);
        discountValue = findViewById(R.id.listingTypeDiscountValue);
    }

    public void setListingType(PurchasableListingType listingType) {
        this.listingType = listingType;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setListingTypeLabelColor(int color) {
        nameView.setTextColor(color);
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }

    /**
     * One bullet line per entry of the type's long description.
     */
    public void setDescriptionItems(ListingTypeViewFactory viewFactory) {
        // Cleared first, so a repeated call replaces the bullets instead of appending: a type with
        // 3 entries always ends with 3 lines.
        descriptionItems.removeAllViews();
        // A missing type or description list leaves the container empty.
        if (listingType != null && listingType.getLongDescriptionList() != null) {
            for (String item : listingType.getLongDescriptionList()) {
                // The factory builds each line and adds the bullet prefix.
                descriptionItems.addView(viewFactory.createDescriptionItem(item));
            }
        }
    }

    public void setDescriptionVisible(boolean visible) {
        // Hides the lines without removing them, so showing again needs no rebuild.
        descriptionItems.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showDiscount() {
        discountSection.setVisibility(VISIBLE);
    }

    public void hideDiscount() {
        discountSection.setVisibility(GONE);
    }

    public void setDiscountTitle(String title) {
        discountTitle.setText(title);
    }

    public void setDiscountValue(String value) {
        discountValue.setText(value);
    }
}
