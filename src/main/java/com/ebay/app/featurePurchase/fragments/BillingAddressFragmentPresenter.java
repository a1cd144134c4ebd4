package com.ebay.app.featurePurchase.fragments;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;

import com.ebay.app.R;
import com.ebay.app.featurePurchase.events.BillingAddressChangedEvent;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.models.BillingAddress;

import java.util.Arrays;
import java.util.List;

/**
 * This class has all the business logic around billing address.
 * The presenter talks to the fragment using {@link BillingAddressFragment}
 */
public class BillingAddressFragmentPresenter {

    // Instance of the view. It is implemented by the corresponding fragment.
    private BillingAddressFragment view;

    // The context
    private Context context;
    // The billing address if provided by the user
    private BillingAddress billingAddress;

    // The country the user has selected to use
    private SelectedCountry selectedCountry;
    /**
     * The province selected by the user.
     */
    private String province;

    public BillingAddressFragmentPresenter(BillingAddressFragment view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Initializes the fragment
     */
    public void init() {
        // Canada is selected before the filter is applied. With no country set,
        // applyPostalCodeFilter would leave the postal code without any length limit.
        setupCountryView();
        selectCanada();
        applyPostalCodeFilter();
    }

    /**
     * Initiates the process to save the address
     */
    public void saveAddress() {
        // Nothing is saved unless every field passes. The change event is posted and the view
        // closes whether or not the user asked to keep the address.
        if (validateFields()) {
            billingAddress = buildBillingAddress();
            if (view.isSaveBillingAddressChecked()) {
                UserManager.getInstance().saveBillingAddress(billingAddress);
            }
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new BillingAddressChangedEvent(billingAddress));
            view.navigateBack();
        }
    }

    // Validates all fields of the view
    boolean validateFields() {
        String address1 = view.getAddressLine1();
        String postalCode = view.getPostalCode();
        String city = view.getCity();

        // All checks run, not stopping at the first failure, so every invalid field shows its
        // error at once.
        boolean valid = true;
        if (TextUtils.isEmpty(address1)) {
            view.setAddressLine1Error(context.getString(R.string.AddressEmptyError));
            valid = false;
        }
        if (TextUtils.isEmpty(postalCode)) {
            view.setPostalCodeError(context.getString(R.string.PostalCodeEmptyError));
            valid = false;
        } else if (!isValidPostalCode(postalCode)) {
            view.setPostalCodeError(context.getString(R.string.Invalid));
            valid = false;
        }
        if (TextUtils.isEmpty(city)) {
            view.setCityError(context.getString(R.string.CityEmptyError));
            valid = false;
        }
        return valid;
    }

    // Validates a postal code based on the selected country
    private boolean isValidPostalCode(String postalCode) {
        if (selectedCountry == SelectedCountry.CA) {
            // A Canadian code with an optional single space, such as "K1A 0B1" or "K1A0B1". Seven
            // characters, matching the length filter.
            return postalCode.matches("[a-zA-Z][0-9][a-zA-Z][\\s]?[0-9][a-zA-Z][0-9]");
        } else if (selectedCountry == SelectedCountry.US) {
            // Exactly five digits, such as "12345". "12345-6789" is rejected.
            return postalCode.matches("\\d{5}");
        }
        // With no country selected, any non-empty postal code passes.
        return true;
    }

    // Builds a BillingAddress object based on the information
    // provided by the fragment
    private BillingAddress buildBillingAddress() {
        String address1 = view.getAddressLine1();
        String address2 = view.getAddressLine2();
        String postalCode = view.getPostalCode();
        String city = view.getCity();
        String province = this.province;
        String country = getCountryCode();

        return new BillingAddress(address1, address2, city, province, postalCode, country);
    }

    // Returns the country code based on the selected country
    // If no country is selected returns CA
    // This is the value that has to be submitted for the country field in the BillingAddress object
    protected String getCountryCode() {
        // Falls back to "CA" when no country has been chosen, so the address always carries a
        // country code.
        return selectedCountry != null ? selectedCountry.name() : SelectedCountry.CA.name();
    }

    public void setupCountryView() {
        view.setSaveBillingAddress(true);
    }

    public void applyPostalCodeFilter() {
        InputFilter.LengthFilter lengthFilter = null;
        if (SelectedCountry.CA.equals(selectedCountry)) {
            // 7 leaves room for the optional space in a Canadian code, and 5 fits a US ZIP.
            lengthFilter = new InputFilter.LengthFilter(7);
        } else if (SelectedCountry.US.equals(selectedCountry)) {
            lengthFilter = new InputFilter.LengthFilter(5);
        }

        if (lengthFilter != null) {
            view.setPostalCodeFilters(new InputFilter[] {lengthFilter});
        }
    }

    public void onFocusChanged(boolean hasFocus) {
        String address1 = view.getAddressLine1();
        if (!hasFocus && !hasText(address1)) {
            view.setAddressLine1Error(context.getString(R.string.AddressEmptyError));
        }
    }

    private boolean hasText(String text) {
        return !TextUtils.isEmpty(text);
    }

    protected enum SelectedCountry {
        CA,
        US;
    }

    public void onCanadaSelected(boolean isChecked) {
        // Only the checked event acts, so the unchecked event from the other button changes
        // nothing.
        if (isChecked) {
            selectedCountry = SelectedCountry.CA;
            loadProvinceCodes();
            resetProvinces();
            view.setPostalCodeHint(R.string.postal_code_label);
        }
    }

    public void onUsSelected(boolean isChecked) {
        if (isChecked) {
            selectedCountry = SelectedCountry.US;
            loadProvinceCodes();
            resetProvinces();
            view.setPostalCodeHint(R.string.ZipCode);
        }
    }

    private void resetProvinces() {
        // Clears the postal code and city, which belonged to the previous country. The province is
        // reset separately in loadProvinceCodes.
        view.clearPostalCode();
        view.clearCity();
    }

    private void loadProvinceCodes() {
        // selectedCountry must be non-null here, because a switch on a null enum throws.
        switch (selectedCountry) {
            case CA:
                view.setProvinceOptions(R.array.canada_province_codes);
                break;
            case US:
                view.setProvinceOptions(R.array.us_province_codes);
                break;
        }
        // Picks the first province of the new list so the previous country's province is not kept.
        onProvinceSelected(0);
    }

    public void selectCanada() {
        selectedCountry = SelectedCountry.CA;
        view.selectCanada();
        loadProvinceCodes();
    }

    public void onProvinceSelected(int position) {
        String[] provinceValues = null;
        switch (selectedCountry) {
            case CA:
                provinceValues = context.getResources().getStringArray(R.array.canada_province_codes);
                break;

            case US:
                provinceValues = context.getResources().getStringArray(R.array.us_province_codes);
                break;
        }
        List<String> provinceList = Arrays.asList(provinceValues);
        // An out-of-range position leaves the current province unchanged.
        if (position >= 0 && position < provinceList.size()) {
            province = provinceList.get(position);
        }
    }

}
