package com.ebay.app.featurePurchase.views.listingTypes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.views.FeatureSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listing type rows of one ad. Only one row is checked at a time; the type of the row the
 * user checks is reported to the selection listener.
 */
public class PurchasableListingTypeListView extends LinearLayout implements ListingTypeCheckedChangedListener {
    private final List<PurchasableListingTypeView> listingTypeViews = new ArrayList<>();
    private Ad ad;
    private FeatureSelectionListener selectionListener;

    public PurchasableListingTypeListView(Context context) {
        this(context, null);
    }

    public PurchasableListingTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setOnAdOrderListingTypeChangedListener(FeatureSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void addListingTypeView(PurchasableListingTypeView listingTypeView) {
        listingTypeViews.add(listingTypeView);
        addView(listingTypeView);
    }

    public void addListingTypeView(PurchasableListingTypeNonInteractiveView listingTypeView) {
        addView(listingTypeView);
    }

    public void clearListingTypeViews() {
        listingTypeViews.clear();
        removeAllViews();
    }

    public int getListingTypeCount() {
        return listingTypeViews.size();
    }

    public PurchasableListingTypeView getListingTypeView(int index) {
        return listingTypeViews.get(index);
    }

    /**
     * Keeps the first checked row checked and unchecks the others.
     */
    public void refreshSelection() {
        boolean found = false;
        for (PurchasableListingTypeView view : listingTypeViews) {
            if (view.isChecked()) {
                view.setChecked(!found);
                found = true;
            }
        }
    }

    /**
     * A listing type cannot be unchecked by tapping it again: one type is always ordered.
     */
    @Override
    public void onListingTypeCheckedChanged(PurchasableListingTypeView listingTypeView, boolean isChecked) {
        for (PurchasableListingTypeView view : listingTypeViews) {
            view.setChecked(view == listingTypeView);
        }
        if (selectionListener != null) {
            selectionListener.onListingTypeSelected(ad.getId(), listingTypeView.getCheckedListingType());
        }
    }
}
