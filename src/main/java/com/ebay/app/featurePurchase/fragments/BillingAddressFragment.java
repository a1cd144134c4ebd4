/*
 * Hosts the billing-address form as a passive view. It inflates the layout and wires each widget's
 * radio, focus and selection events to a BillingAddressFragmentPresenter. It also exposes small
 * setters and getters that the presenter calls to change hints, errors, province choices and field
 * text, or to read what was typed. The toolbar save item hands control to presenter.saveAddress(),
 * and navigateBack() lets the presenter close the screen. The presenter is only created inside
 * bindViews, so the listeners and most view methods rely on onCreateView having run first.
 */
package com.ebay.app.featurePurchase.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.ebay.app.R;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.widgets.MaterialEditText;

public class BillingAddressFragment extends BaseFragment {

    /**
     * Created at the end of bindViews; the listeners registered before that point only dereference
     * it when their events fire.
     */
    private BillingAddressFragmentPresenter presenter;

    private RadioButton usRadio;
    private RadioButton canadaRadio;
    private MaterialEditText addressLine1Field;
    private MaterialEditText addressLine2Field;
    private MaterialEditText postalCodeField;
    private MaterialEditText cityField;
    private Spinner provinceSpinner;
    private CheckBox saveCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing the container still supplies layout params.
        View view = inflater.inflate(R.layout.billing_address_layout, container, false);

        bindViews(view);

        // Without this, onCreateOptionsMenu is not called and the save action never appears in the
        // toolbar.
        setHasOptionsMenu(true);
        getActivity().getWindow().setSoftInputMode(32);

        return view;
    }

    private void bindViews(View view) {
        canadaRadio = (RadioButton) view.findViewById(R.id.canadaRadio);
        // Each radio forwards the raw isChecked value, so the presenter also receives the
        // unchecked event for the country being left.
        canadaRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCanadaSelected(isChecked);
            }
        });

        usRadio = (RadioButton) view.findViewById(R.id.usRadio);
        usRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onUsSelected(isChecked);
            }
        });
        addressLine1Field = (MaterialEditText) view.findViewById(R.id.addressLine1);
        addressLine1Field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                presenter.onFocusChanged(hasFocus);
            }
        });

        addressLine2Field = (MaterialEditText) view.findViewById(R.id.addressLine2);
        postalCodeField = (MaterialEditText) view.findViewById(R.id.postalCode);
        cityField = (MaterialEditText) view.findViewById(R.id.city);

        provinceSpinner = (Spinner) view.findViewById(R.id.provinceSpinner);
        // The presenter receives the position index, not the label, so positions must be mapped
        // against the array last given to setProvinceOptions; onNothingSelected is ignored.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                presenter.onProvinceSelected(position);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        saveCheckBox = (CheckBox) view.findViewById(R.id.saveBillingAddressCheckbox);
        // mutate() gives the checkbox its own drawable state, so the tint applied below does not
        // spread to other views that share the same drawable; when the widget has no button
        // drawable, the checkbox icon resource is loaded and mutated instead.
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(saveCheckBox);
        if (buttonDrawable != null) {
            buttonDrawable.mutate();
        } else {
            buttonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_check_box_24dp).mutate();
        }

        saveCheckBox.setButtonDrawable(buttonDrawable);
        CompoundButtonCompat.setButtonTintList(saveCheckBox,
                ContextCompat.getColorStateList(getContext(), R.color.accent_primary_control_selector));

        // The field is assigned before init() runs, so any listener fired by view changes that
        // init makes finds a non-null presenter.
        presenter = new BillingAddressFragmentPresenter(this, mContext);
        presenter.init();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.BillingAddress);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_promote_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the save action; every other item goes to the default handling.
        if (item.getItemId() == R.id.promote_toolbar_save_button) {
            presenter.saveAddress();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void navigateBack() {
        getActivity().onBackPressed();
    }

    public void selectCanada() {
        canadaRadio.setChecked(true);
    }

    public void clearPostalCode() {
        postalCodeField.setText("");
    }

    public void clearCity() {
        cityField.setText("");
    }

    public void setAddressLine1Error(String error) {
        addressLine1Field.setError(error);
    }

    public void setPostalCodeError(String error) {
        postalCodeField.setError(error);
    }

    public void setCityError(String error) {
        cityField.setError(error);
    }

    /**
     * Builds a fresh adapter from a string-array resource on each call, so later
     * onProvinceSelected positions index into this array.
     */
    public void setProvinceOptions(int resourceId) {
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(mContext, resourceId,
                R.layout.view_spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        provinceSpinner.setAdapter(spinnerAdapter);
    }

    public void setPostalCodeHint(int resourceId) {
        postalCodeField.setHint(resourceId);
    }

    public void setSaveBillingAddress(boolean isChecked) {
        saveCheckBox.setChecked(isChecked);
    }

    public void setPostalCodeFilters(InputFilter[] filters) {
        postalCodeField.setFilters(filters);
    }

    /**
     * Each text getter returns null when the view is not bound or has no text; otherwise it
     * returns the text as typed, untrimmed and possibly empty.
     */
    public String getAddressLine1() {
        if (addressLine1Field != null && addressLine1Field.getText() != null) {
            return addressLine1Field.getText().toString();
        } else {
            return null;
        }
    }

    public String getAddressLine2() {
        if (addressLine2Field != null && addressLine2Field.getText() != null) {
            return addressLine2Field.getText().toString();
        } else {
            return null;
        }
    }

    public String getPostalCode() {
        if (postalCodeField != null && postalCodeField.getText() != null) {
            return postalCodeField.getText().toString();
        } else {
            return null;
        }
    }

    public String getCity() {
        if (cityField != null && cityField.getText() != null) {
            return cityField.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * Unlike the text getters this has no null guard, so it needs bindViews to have run.
     */
    public boolean isSaveBillingAddressChecked() {
        return saveCheckBox.isChecked();
    }
}
