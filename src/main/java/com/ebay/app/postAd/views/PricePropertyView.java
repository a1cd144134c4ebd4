/*
 * Builds its own layout in code (label, price-type spinner, currency and amount row, error line)
 * and hands user input to PriceSectionPresenter, which calls back through the PriceView methods to
 * show, hide, enable and fill the parts. Price tracking starts on attach and stops on detach.
 * showDefaultPriceOptions rebuilds the spinner from the category metadata and the ad type, and
 * refreshPriceValue writes the typed amount back to the ad. Only one currency is ever offered, the
 * presenter's code or its default, so the currency row is a label rather than a selector.
 */
package com.ebay.app.postAd.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ebay.app.R;
import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.models.SupportedCurrency;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.postAd.activities.PostAdActivity;
import com.ebay.app.postAd.config.DefaultPostConfig;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.views.fields.PriceSectionPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The price of the post form: the price type the category and the ad type take, the amount when
 * the type has one, and the ad's currency. PriceSectionPresenter keeps it in step with the ad and
 * the category's posting rules while it is attached.
 */
public class PricePropertyView extends PostAdBaseView implements PriceSectionPresenter.PriceView {

    /**
     * Created with this view as its PriceView, so the presenter drives the widgets below through
     * the interface methods.
     */
    private final PriceSectionPresenter presenter = new PriceSectionPresenter(this);
    /**
     * The same list backs the spinner adapter built in showDefaultPriceOptions and is handed out
     * as is by getPriceTypeOptions.
     */
    private final ArrayList<String> priceTypeOptions = new ArrayList<>();
    private final Spinner priceTypeSpinner;
    private final EditText priceValueText;
    private final TextView currencyText;
    private final TextView errorText;
    private final LinearLayout priceValueLayout;
    private boolean hasReducedPrice;

    public PricePropertyView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        label.setText(R.string.Price);
        priceTypeSpinner = new Spinner(context);
        priceValueLayout = new LinearLayout(context);
        currencyText = new TextView(context);
        priceValueText = new EditText(context);
        errorText = new TextView(context);
        priceValueLayout.addView(currencyText);
        // Zero width with weight 1 lets the amount take the width of the row left after the
        // currency label.
        priceValueLayout.addView(priceValueText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content.addView(label);
        content.addView(priceTypeSpinner);
        content.addView(priceValueLayout);
        content.addView(errorText);
        addView(content);

        // The position indexes priceTypeOptions, the list the adapter is built from.
        priceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onPriceTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        priceValueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is removed while the presenter handles the text, so a change the
                // presenter makes to the field does not call back into this watcher and loop; it
                // is added again afterwards.
                priceValueText.removeTextChangedListener(this);
                presenter.onPriceTextChanged(s);
                priceValueText.addTextChangedListener(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.startPriceTracking();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.stopPriceTracking();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isValid() {
        return presenter.isValid();
    }

    @Override
    public void validate() {
        // The required error is shown only for an invalid price; a valid one keeps whatever error
        // text is already set, which resetState clears.
        if (!isValid()) {
            presenter.showRequiredError();
        }
    }

    @Override
    public void resetState() {
        setErrorText(null);
    }

    /** Back to no price for a new ad. */
    public void reset() {
        // Clears the typed amount and the error before the presenter redraws, so the redraw starts
        // from an empty field.
        resetPriceFields();
        presenter.refreshPriceUi();
    }

    @Override
    public void setPriceValueLayoutVisibility(int visibility) {
        priceValueLayout.setVisibility(visibility);
    }

    @Override
    public void setPriceViewVisibility(boolean visible) {
        presenter.setPriceSectionVisible(visible);
    }

    @Override
    public void setCurrencySelectorLayoutVisibility(int visibility) {
        // The currency is a plain label here, so its layout is the label itself.
        currencyText.setVisibility(visibility);
    }

    @Override
    public void setEnabled(Boolean enabled) {
        // A null argument fails when it is unboxed for the View's setEnabled.
        super.setEnabled(enabled);
    }

    @Override
    public void setPriceTypeLayoutEnabled(boolean enabled) {
        priceTypeSpinner.setEnabled(enabled);
    }

    @Override
    public void setCurrencySelectorLayoutEnabled(boolean enabled) {
        currencyText.setEnabled(enabled);
    }

    @Override
    public void setPriceValueTextEnabled(boolean enabled) {
        priceValueText.setEnabled(enabled);
    }

    @Override
    public void setSelectedCurrencyText(String text) {
        currencyText.setText(text);
    }

    @Override
    public void setPriceValueText(String text) {
        priceValueText.setText(text);
        // Moves the cursor after the last character so that typing continues at the end.
        priceValueText.setSelection(priceValueText.length());
    }

    @Override
    public void setPriceValueHint(String hint) {
        priceValueText.setHint(hint);
    }

    @Override
    public void setErrorText(String text) {
        errorText.setText(text);
        // Null or empty text hides the error line instead of leaving a blank gap.
        errorText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void resetPriceView() {
        // Rebuilds the options first, then writes the field's current text back to the ad.
        showDefaultPriceOptions();
        refreshPriceValue();
    }

    @Override
    public void resetPriceFields() {
        priceValueText.setText("");
        setErrorText(null);
    }

    @Override
    public void hidePriceSection(boolean animate) {
        setVisibility(GONE);
    }

    @Override
    public void showPriceSection(boolean animate) {
        setVisibility(VISIBLE);
    }

    /** The price types of the category that the ad type takes, the ad's own selected. */
    @Override
    public void showDefaultPriceOptions() {
        // Without metadata or price types the options stay cleared, and only the presenter's
        // defaults follow.
        CategoryPostMetadata metadata = getMetadata();
        presenter.clearPriceTypes();
        if (metadata != null && metadata.getPriceTypes() != null) {
            List<String> names = new ArrayList<>();
            for (SupportedValue value : metadata.getPriceTypes()) {
                // These are the supported values' raw codes.
                names.add(value.value);
            }
            DefaultPostConfig config = DefaultPostConfig.get();
            // The names are passed with the config's price types for offering or for wanted ads,
            // whichever this ad is.
            presenter.populatePriceTypes(names, getPostingAd().isOffering() ? config.getOfferingPriceTypes() : config.getWantedPriceTypes());
        }
        presenter.ensurePriceTypeDefault();
        presenter.ensureCurrencyCode();
        // A new adapter is set on each call, after the presenter calls above.
        priceTypeSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, priceTypeOptions));
        int index = presenter.getPriceTypeIndex();
        // A negative index leaves the spinner on its adapter's first item; passing false skips the
        // selection animation.
        if (index >= 0) {
            priceTypeSpinner.setSelection(index, false);
        }
        presenter.syncCurrencySelectorVisibility();
        // The symbol comes from the presenter's currency code, which ensureCurrencyCode has just
        // been asked to set.
        setSelectedCurrencyText(getCurrencySymbol());
        presenter.setPriceHint(getContext().getString(R.string.Price));
        presenter.refreshPriceValueText();
        setEnabled(true);
        // With one price type or none, the spinner is disabled, since there is nothing to switch
        // to.
        setPriceTypeLayoutEnabled(priceTypeOptions.size() > 1);
        setPriceValueTextEnabled(true);
    }

    @Override
    public void setHasReducedPrice(boolean hasReducedPrice) {
        this.hasReducedPrice = hasReducedPrice;
    }

    /** Price-drop promotion is offered through the purchase flow after posting, not in the form. */
    @Override
    public void showFeaturePurchase(PostAdActivity activity, boolean alreadyInUpsellFlow) {
    }

    @Override
    public void showFeaturePackage(String adId, PurchasableItemPackage itemPackage) {
        presenter.onFeaturesLoaded(adId, itemPackage);
    }

    @Override
    public void showPriceDropFeature(PurchasableFeature priceDropFeature) {
    }

    @Override
    public boolean isPriceTypeShown() {
        // A visible spinner with no options counts as not shown.
        return priceTypeSpinner.getVisibility() == VISIBLE && !priceTypeOptions.isEmpty();
    }

    @Override
    public boolean isPriceValueShown() {
        return priceValueLayout.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isPriceDropEnabled() {
        return presenter.shouldShowPriceDrop();
    }

    /** One currency only: no selector. */
    @Override
    public boolean hasCurrencySelector() {
        // getCurrencyOptions always has one entry, so this is always false here.
        return getCurrencyOptions().length > 1;
    }

    @Override
    public String getPriceValueText() {
        return priceValueText.getText().toString();
    }

    @Override
    public String getCurrencySymbol() {
        return SupportedCurrency.convertCurrencyCodeToSymbol(presenter.getCurrencyCodeOrDefault());
    }

    @Override
    public ArrayList<String> getPriceTypeOptions() {
        return priceTypeOptions;
    }

    @Override
    public SupportedValue[] getCurrencyOptions() {
        String code = presenter.getCurrencyCodeOrDefault();
        return new SupportedValue[]{new SupportedValue(code, code)};
    }

    /** The label of a price type code (its string resource), or the code itself. */
    @Override
    public String lookupString(String label) {
        if (label == null) {
            return "";
        }
        // Looks up a string resource named exactly like the code in the app's package;
        // getIdentifier returns 0 when there is none, so a code with no resource comes back
        // unchanged.
        int id = getResources().getIdentifier(label, "string", getContext().getPackageName());
        return id != 0 ? getContext().getString(id) : label;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        // Assumes the host is a FragmentActivity; any other host throws a ClassCastException.
        return (FragmentActivity) getPostAdHost();
    }

    /** The ad's amount (a plain number) as the field shows it. */
    @Override
    public String getFormattedPriceValue() {
        String value = getPostingAd().getPriceValue();
        // No price value gives an empty field; decimals follow PostAdConfig.
        return value == null ? "" : ContextUtils.formatPrice(value, PostAdConfig.getInstance().isDecimalPriceEnabled(), false);
    }

    /** The typed amount, as a plain number, is the ad's price value. */
    @Override
    public void refreshPriceValue() {
        String text = getPriceValueText();
        // An empty field clears the ad's price value to null; otherwise the presenter's formatted
        // input is stored.
        getPostingAd().setPriceValue(TextUtils.isEmpty(text) ? null : presenter.formatPriceInput(text, false));
        // Editing the amount clears any error shown.
        setErrorText(null);
        presenter.updateReducedPrice();
    }
}
