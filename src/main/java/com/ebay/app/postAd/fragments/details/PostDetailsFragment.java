/*
 * Builds the details form in code from the ad and its category metadata: a spinner for a choice
 * with options, a text field otherwise, each under a label. addChoice and addText write straight
 * into the ad, through a ValueSetter or the attribute. onDetailsChanged then refreshes the form's
 * validity and posts the event.
 */
package com.ebay.app.postAd.fragments.details;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.postAd.PriceTypeSupport;
import com.ebay.app.postAd.events.DetailsChangedEvent;
import com.ebay.app.postAd.fragments.PostAdFormFragment;
import com.ebay.app.postAd.utils.AttributeValidator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The details step of the post form: the ad type the category takes, then each attribute the
 * category takes for posting (required ones marked), chosen from its options or typed. Every
 * change is written to the ad and announced as a DetailsChangedEvent.
 */
public class PostDetailsFragment extends PostAdFormFragment {

    public static PostDetailsFragment newInstance(boolean isEditing) {
        PostDetailsFragment fragment = new PostDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isEditing", isEditing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTrackingName() {
        return isEditMode() ? "EditAdAttributes" : "PostAdAttributes";
    }

    @Override
    protected boolean isFormValid() {
        // Both the attribute values and the price type for the ad's current type must pass; the
        // price check is skipped when the attributes fail.
        return new AttributeValidator().hasValidAttributes(getAd())
                && new PriceTypeSupport(getAd().getAdType(), getCategoryMetadata()).isSupported();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.PostDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are made in code, so the form follows whatever attributes the ad carries.
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.postad_spoke_left_padding);
        fields.setPadding(padding, padding, padding, padding);
        scrollView.addView(fields);

        CategoryPostMetadata metadata = getCategoryMetadata();
        // The ad type comes first and is always marked required, but it is shown only when the
        // category metadata exists and supports ad types.
        if (metadata != null && metadata.isAdTypeSupported()) {
            addChoice(fields, getString(R.string.post_details_ad_type), true, metadata.getAdTypes(), getAd().getAdType(),
                    value -> getAd().setAdType(value));
        }
        for (AttributeData attribute : getAd().getAttributeDataList()) {
            // Attributes not meant for posting get no field at all.
            if (!attribute.isSupportedForPost()) {
                continue;
            }
            List<SupportedValue> options = attribute.getOptionsList();
            // A null or empty option list falls back to a text field.
            if (options != null && !options.isEmpty()) {
                addChoice(fields, attribute.getDisplayString(), attribute.isRequiredToPost(), options,
                        attribute.getSelectedOption(), attribute::setSelectedOption);
            } else {
                addText(fields, attribute);
            }
        }
        return scrollView;
    }

    /**
     * Lets one spinner builder write either the ad type or an attribute value.
     */
    private interface ValueSetter {
        void set(String value);
    }

    private TextView addLabel(LinearLayout fields, String label, boolean required) {
        TextView labelView = new TextView(getActivity());
        // Required fields get a trailing asterisk, e.g. "Make" becomes "Make *".
        labelView.setText(required ? label + " *" : label);
        fields.addView(labelView);
        return labelView;
    }

    private void addChoice(LinearLayout fields, String label, boolean required, List<SupportedValue> options,
                           String selected, ValueSetter setter) {
        addLabel(fields, label, required);
        List<String> labels = new ArrayList<>();
        // Entry 0 is a blank that stands for no value, so option i sits at position i + 1.
        labels.add("");
        int selectedIndex = 0;
        for (SupportedValue option : options) {
            // An option without a localized label shows its raw value.
            labels.add(option.localizedLabel != null ? option.localizedLabel : option.value);
            if (option.value != null && option.value.equals(selected)) {
                // E.g. options A and B with B selected give the labels "", A, B and index 2. No
                // match, or a null selection, leaves index 0. If values repeat, the last match
                // wins.
                selectedIndex = labels.size() - 1;
            }
        }
        Spinner spinner = new Spinner(getActivity());
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, labels));
        // Set without animation and before the listener is attached.
        spinner.setSelection(selectedIndex, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 writes null, which clears the value. Other positions undo the blank's
                // shift, so position 2 writes the value of options[1].
                setter.set(position == 0 ? null : options.get(position - 1).value);
                onDetailsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fields.addView(spinner);
    }

    private void addText(LinearLayout fields, AttributeData attribute) {
        addLabel(fields, attribute.getDisplayString(), attribute.isRequiredToPost());
        EditText editText = new EditText(getActivity());
        // Filled before the watcher is added, so the initial text is not written back.
        editText.setText(attribute.getSelectedOption());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field clears the value to null rather than storing an empty string.
                attribute.setSelectedOption(s.length() == 0 ? null : s.toString());
                onDetailsChanged();
            }
        });
        fields.addView(editText);
    }

    private void onDetailsChanged() {
        // Validity is refreshed on every keystroke or selection, before the event is posted.
        updateValidity(true);
        EventBus.getDefault().post(new DetailsChangedEvent());
    }
}
