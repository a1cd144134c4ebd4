/*
 * Shows one feature row from the inflated layout; its state lives in two places, the check box and
 * the per-option checked flags of the set given to setFeatureGroup. User input reaches the row
 * through toggleChecked or a spinner pick, and both end in notifyCheckedChanged; setChecked,
 * selectFeature and resetViews change state without notifying. setFeatureGroup has to run before
 * getSelectedFeature, selectFeature or a spinner pick, since they all read the set.
 * disableSelection and setEnabledAdFeatureView both gate toggleChecked.
 */
package com.ebay.app.featurePurchase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.featurePurchase.PurchasableItemFormatter;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableFeatureSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a feature list: a check box with the feature's name, description and price, an info
 * button and a discount line. A set of several options of one feature shows them in a spinner;
 * the chosen option is the set's checked feature.
 */
public class PurchasableFeatureView extends LinearLayout {
    private final CheckBox checkBox;
    private final TextView nameView;
    private final TextView descriptionView;
    private final TextView priceView;
    private final View infoButton;
    private final View discountSection;
    private final TextView discountTextView;
    private final TextView discountDescriptionView;
    private final Spinner optionSpinner;
    /**
     * The row's options; which one is flagged checked decides getSelectedFeature.
     */
    private PurchasableFeatureSet featureGroup;
    /**
     * Called only for user-driven changes, never from setChecked or selectFeature.
     */
    private OnFeatureCheckedChangedListener checkedChangedListener;
    /**
     * Cleared by disableSelection; no shown method sets it back.
     */
    private boolean selectionEnabled = true;

    public PurchasableFeatureView(Context context) {
        this(context, null);
    }

    public PurchasableFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached to this view so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.purchasable_feature_view, this, true);
        checkBox = findViewById(R.id.featureCheckBox);
        nameView = findViewById(R.id.featureName);
        descriptionView = findViewById(R.id.featureDescription);
        priceView = findViewById(R.id.featurePrice);
        infoButton = findViewById(R.id.featureInfoButton);
        discountSection = findViewById(R.id.featureDiscountSection);
        discountTextView = findViewById(R.id.featureDiscountText);
        discountDescriptionView = findViewById(R.id.featureDiscountDescription);
        optionSpinner = findViewById(R.id.featureOptionSpinner);
        // The row handles its own clicks (toggleChecked), so the box only shows the state.
        checkBox.setClickable(false);
    }

    public PurchasableFeatureSet getFeatureGroup() {
        return featureGroup;
    }

    /**
     * Options of a set of several are listed in the spinner; picking one selects it.
     */
    public void setFeatureGroup(PurchasableFeatureSet featureGroup) {
        this.featureGroup = featureGroup;
        // A single-option set hides the spinner, so only the box can be changed.
        if (featureGroup.size() > 1) {
            // Labels are built in list order so spinner position i is option i.
            PurchasableItemFormatter formatter = new PurchasableItemFormatter(getContext());
            List<String> labels = new ArrayList<>();
            for (PurchasableFeature feature : featureGroup.list()) {
                labels.add(formatter.formatOptionDescription(feature));
            }
            optionSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
            PurchasableFeature checked = featureGroup.getCheckedFeature();
            // No checked option starts the spinner on the first one, matching getSelectedFeature's
            // fallback.
            optionSpinner.setSelection(checked != null ? featureGroup.list().indexOf(checked) : 0, false);
            optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the field, so a later setFeatureGroup changes which set a position
                    // indexes.
                    PurchasableFeature picked = PurchasableFeatureView.this.featureGroup.get(position);
                    // If the spinner reports the position it already shows, the pick equals the
                    // current option and nothing is notified; e.g. no option checked, position 0
                    // is option 0.
                    if (picked != getSelectedFeature()) {
                        // Picking an option also checks the box, so an unchecked row becomes
                        // checked.
                        selectFeature(picked);
                        notifyCheckedChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            optionSpinner.setVisibility(VISIBLE);
        } else {
            optionSpinner.setVisibility(GONE);
        }
    }

    /**
     * The option the row stands for: the checked option of a set, else its first.
     */
    public PurchasableFeature getSelectedFeature() {
        // Example: options [A, B] with none flagged give A; with B flagged, B.
        PurchasableFeature checked = featureGroup.getCheckedFeature();
        return checked != null ? checked : featureGroup.get(0);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void toggleChecked() {
        // Both the flag set by disableSelection and the view's enabled state must allow the
        // toggle.
        if (selectionEnabled && isEnabled()) {
            setChecked(!isChecked());
            // Notified after the flip, so the listener reads the new state.
            notifyCheckedChanged();
        }
    }

    /**
     * Checks the row with this option of its set.
     */
    public void selectFeature(PurchasableFeature feature) {
        // Leaves exactly the given option flagged; a feature outside the set unflags them all.
        for (PurchasableFeature option : featureGroup.list()) {
            option.setChecked(option == feature);
        }
        int index = featureGroup.list().indexOf(feature);
        // An index of -1, or a single-option row with no adapter, leaves the spinner alone.
        if (index >= 0 && optionSpinner.getAdapter() != null) {
            optionSpinner.setSelection(index, false);
        }
        // The box is checked even when the feature was not found in the set.
        setChecked(true);
    }

    public void setEnabledAdFeatureView(boolean enabled) {
        // The row's own enabled state also gates toggleChecked.
        setEnabled(enabled);
        checkBox.setEnabled(enabled);
        optionSpinner.setEnabled(enabled);
    }

    /**
     * The row is shown, but neither its box nor its options can be changed.
     */
    public void disableSelection() {
        selectionEnabled = false;
        // The box is hidden, but isChecked still reports its state.
        checkBox.setVisibility(GONE);
        optionSpinner.setEnabled(false);
    }

    /**
     * Leaves the set, the spinner and the listeners in place, and unchecking here notifies no one.
     */
    public void resetViews() {
        nameView.setText("");
        descriptionView.setText("");
        priceView.setText("");
        hideInfoButton();
        hideDiscount();
        setChecked(false);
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

    public void setOnInfoClickListener(OnClickListener listener) {
        infoButton.setOnClickListener(listener);
    }

    public void showInfoButton() {
        infoButton.setVisibility(VISIBLE);
    }

    public void hideInfoButton() {
        infoButton.setVisibility(GONE);
    }

    public void showDiscount() {
        discountSection.setVisibility(VISIBLE);
    }

    public void hideDiscount() {
        discountSection.setVisibility(GONE);
    }

    public void setDiscountText(String text) {
        discountTextView.setText(text);
    }

    public void setDiscountDescription(String text) {
        discountDescriptionView.setText(text);
    }

    public void setOnFeatureCheckedChangedListener(OnFeatureCheckedChangedListener listener) {
        checkedChangedListener = listener;
    }

    /**
     * Passes this row so the list can read its chosen option.
     */
    private void notifyCheckedChanged() {
        if (checkedChangedListener != null) {
            checkedChangedListener.onFeatureCheckedChanged(this, isChecked());
        }
    }
}
