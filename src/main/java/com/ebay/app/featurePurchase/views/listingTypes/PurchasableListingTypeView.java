/*
 * A vertical LinearLayout row that inflates its children in setupViews and then shows one listing
 * type: its name, description, price and an info button. toggle flips the radio button only while
 * selection and the view are enabled, then tells the registered listener the new state. Besides
 * its own type, the row can hold a type set and a separate checked type. getCheckedListingType
 * falls back to the row's own type, and setCheckedListingTypeSet reorders the set's list.
 * setupViews must run before any method that touches a child view, because those fields stay null
 * until then.
 */
package com.ebay.app.featurePurchase.views.listingTypes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.featurePurchase.models.PurchasableListingTypeSet;
import com.ebay.app.featurePurchase.models.PurchasableListingType;

/**
 * One selectable listing type row: a radio button with the type's name in its color, its
 * description, price and an info button.
 */
public class PurchasableListingTypeView extends LinearLayout {
    private RadioButton radioButton;
    private TextView nameView;
    private TextView descriptionView;
    private TextView priceView;
    private View infoButton;
    private PurchasableListingType listingType;
    private PurchasableListingType checkedListingType;
    private PurchasableListingTypeSet listingTypeSet;
    private ListingTypeCheckedChangedListener checkedChangedListener;
    /**
     * Once disableSelection clears this, it is never set back to true, and toggle ignores every
     * call after that.
     */
    private boolean selectionEnabled = true;

    public PurchasableListingTypeView(Context context) {
        this(context, null);
    }

    public PurchasableListingTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Inflates the row; called once the type and its set are assigned.
     */
    public void setupViews() {
        // Existing children are removed first, so calling this again replaces the row instead of
        // inflating a second copy under the first.
        removeAllViews();
        // With attachToRoot set to true, the inflated children are added straight into this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.purchasable_listing_type_view, this, true);
        radioButton = findViewById(R.id.listingTypeRadioButton);
        nameView = findViewById(R.id.listingTypeName);
        descriptionView = findViewById(R.id.listingTypeDescription);
        priceView = findViewById(R.id.listingTypePrice);
        infoButton = findViewById(R.id.listingTypeInfoButton);
        // The row handles its own clicks (toggle), so the button only shows the state.
        radioButton.setClickable(false);
    }

    public PurchasableListingType getListingType() {
        return listingType;
    }

    public void setListingType(PurchasableListingType listingType) {
        this.listingType = listingType;
    }

    public void setListingTypeSet(PurchasableListingTypeSet listingTypeSet) {
        this.listingTypeSet = listingTypeSet;
    }

    public boolean isInListingTypeSet(PurchasableListingType type) {
        // This returns false when the type or the set is null, so callers need no null checks of
        // their own.
        return type != null && listingTypeSet != null && listingTypeSet.contains(type);
    }

    /**
     * The type the row stands for when checked: the one set with setCheckedListingType, else its own.
     */
    public PurchasableListingType getCheckedListingType() {
        return checkedListingType != null ? checkedListingType : listingType;
    }

    public void setCheckedListingType(PurchasableListingType type) {
        checkedListingType = type;
    }

    /**
     * Moves the set's chosen type to the front, so the row shows it first.
     */
    public void setCheckedListingTypeSet(PurchasableListingType type) {
        // Only a type already in the set is moved. It is removed and then inserted at index 0 of
        // the list the set returns, so for [A, B, C] and B the list becomes [B, A, C].
        if (isInListingTypeSet(type)) {
            listingTypeSet.list().remove(type);
            listingTypeSet.list().add(0, type);
        }
    }

    public boolean isChecked() {
        // This reads the radio button, so it fails before setupViews has run.
        return radioButton.isChecked();
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    public void toggle() {
        // Both checks must pass: disableSelection turns off the first for good, and
        // setEnabledAdListingTypeView controls the second.
        if (selectionEnabled && isEnabled()) {
            setChecked(!isChecked());
            if (checkedChangedListener != null) {
                // The listener gets the state after the flip, read back from the button.
                checkedChangedListener.onListingTypeCheckedChanged(this, isChecked());
            }
        }
    }

    public void setEnabledAdListingTypeView(boolean enabled) {
        setEnabled(enabled);
        // The radio button is disabled too, because disabling a parent view does not disable its
        // children.
        radioButton.setEnabled(enabled);
    }

    public void disableSelection() {
        selectionEnabled = false;
        // The button is removed from the layout, not just hidden, so the row closes up the space;
        // the button keeps its checked state.
        radioButton.setVisibility(GONE);
    }

    public void setOnListingTypeCheckedChangedListener(ListingTypeCheckedChangedListener listener) {
        checkedChangedListener = listener;
    }

    public void setListingTypeColor(int color) {
        nameView.setTextColor(color);
    }

    public void setListingTypeBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnInfoClickListener(OnClickListener listener) {
        infoButton.setOnClickListener(listener);
    }

    public void setInfoButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the row lays out without the button's space.
        infoButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }
}
