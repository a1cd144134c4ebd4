/*
 * Manages the price part of an ad being posted: it reads and writes price type, price value,
 * currency and ad type on the ad returned by the view, and decides which price controls are shown
 * or enabled. Event bus subscriptions for price editing, price type selection, currency selection
 * and purchase status are live between startPriceTracking and stopPriceTracking. Price type
 * options are display labels built from API codes through view.lookupString, and a selected label
 * is mapped back to its code. When the posting price falls below the stored ad's price, it reuses
 * or loads a feature package and offers the AD_PRICE_DROP feature, kept in selectedFeature for
 * later adding to or removing from the activity. Typed input is normalized, and when decimal
 * prices are enabled the last two digits become cents.
 */
package com.ebay.app.postAd.views.fields;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ebay.app.R;
import com.ebay.app.common.cache.RepositoryListener;
import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.CurrencySelectedEvent;
import com.ebay.app.common.models.PriceType;
import com.ebay.app.common.models.SupportedCurrency;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.PriceTextFormatter;
import com.ebay.app.common.utils.ResourceRetriever;
import com.ebay.app.common.utils.TextNormalizer;
import com.ebay.app.featurePurchase.FeatureMatcher;
import com.ebay.app.featurePurchase.events.PurchaseStatusEvent;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.models.SupportedFeature;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.activities.PostAdActivity;
import com.ebay.app.postAd.events.PriceEditingEvent;
import com.ebay.app.postAd.events.PriceTypeSelectedEvent;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.utils.PriceValidator;
import com.ebay.core.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds no price state of its own beyond skipAnimation and selectedFeature; every price read or
 * write goes through view.getPostingAd(), so the view must return the same ad instance on each
 * call for edits to persist.
 */
public class PriceSectionPresenter {

    private final ResourceRetriever stringResources;
    private final PriceView view;
    private final PostAdConfig postAdConfig;
    private final FeatureMatcher featureHelper;
    private static final String LOG_TAG = Logger.tagFor(PriceSectionPresenter.class);
    private FeatureRepository featureRepository;
    private AppConfig appConfig;
    private MyAdsRepository adRepository;

    // set from PriceEditingEvent; skips the show/hide animation of the price section
    private boolean skipAnimation = false;
    /**
     * Set by onFeaturesLoaded and read by the purchase-status handler and applyPriceDropFeature,
     * so those need a package to have been loaded for this ad first.
     */
    private PurchasableFeature selectedFeature;

    /**
     * One-shot listener: it removes itself on both success and error, so each loadFeatures call
     * from updateReducedPrice registers it anew. A result for a different ad id still unregisters
     * it; onFeaturesLoaded then ignores that package, and errors are only logged when the id
     * matches the current ad.
     */
    private RepositoryListener.EmptyRepositoryListener<PurchasableItemPackage> featureCallback =
            new RepositoryListener.EmptyRepositoryListener<PurchasableItemPackage>() {

                @Override
                public void onSuccess(final String adId, final PurchasableItemPackage itemPackage) {
                    featureRepository.removeListener(this);
                    onFeaturesLoaded(adId, itemPackage);
                }

                @Override
                public void onError(String adId, ApiErrorResult apiErrorResult) {
                    featureRepository.removeListener(this);

                    if (adId.equals(getAdId())) {
                        Logger.error(LOG_TAG, "Could not get features for category, aborting");
                    }
                }
            };

    private final PriceValidator adValidator;

    /**
     * Takes every collaborator explicitly; the public constructor below fills them with the shared
     * singletons plus fresh matcher and validator instances.
     */
    private PriceSectionPresenter(PriceView priceView, ResourceRetriever resourceRetriever,
                                  PostAdConfig config, FeatureMatcher featureHelper,
                                  FeatureRepository featureRepository, AppConfig appConfig,
                                  MyAdsRepository adRepository, final PriceValidator adValidator) {
        stringResources = resourceRetriever;
        this.view = priceView;
        this.postAdConfig = config;
        this.featureHelper = featureHelper;
        this.featureRepository = featureRepository;
        this.appConfig = appConfig;
        this.adRepository = adRepository;
        this.adValidator = adValidator;
    }

    public PriceSectionPresenter(PriceView priceView) {
        this(priceView, AppContext.getResourceRetriever(), PostAdConfig.getInstance(), new FeatureMatcher(),
                FeatureRepository.getInstance(), AppConfig.getInstance(), MyAdsRepository.getInstance(),
                new PriceValidator());
    }
    /**
     * Returns the validator's isPriceInvalid result unchanged for the current config, category
     * metadata and posting ad.
     */
    public boolean isValid() {
        return adValidator.isPriceInvalid(postAdConfig, view.getMetadata(), view.getPostingAd());
    }

    public void showRequiredError() {
        view.setErrorText(stringResources.getString(R.string.Required));
    }

    public void refreshPriceUi() {
        view.resetPriceView();
    }

    @Subscribe
    public void onEvent(PriceEditingEvent event) {
        // The flag stays set until applyMetadata clears it, so it only affects
        // setPriceSectionVisible calls made before the next metadata application.
        skipAnimation = event.isSkipAnimation();
    }

    @Subscribe
    public void onEvent(PriceTypeSelectedEvent event) {
        applyMetadata(event.getMetadata());
    }

    /**
     * A null current price type counts as unsupported, because hasSupportedValue returns false for
     * null, so in that case type and value are cleared to empty strings. Visibility is recomputed
     * before skipAnimation is reset, so a pending skip request still applies to this update.
     */
    public void applyMetadata(final CategoryPostMetadata metadata) {
        boolean shouldClearPrice =
                !(metadata.isPriceTypeSupported() && hasSupportedValue(getPriceType(), metadata.getPriceTypes()));
        //check if metadata supports current price type, or clear value
        if (shouldClearPrice) {
            clearPriceFields();
            view.resetPriceFields();
        }
        updatePriceViewVisibility();
        skipAnimation = false;
    }

    public void syncCurrencySelectorVisibility() {
        view.setCurrencySelectorLayoutVisibility(view.hasCurrencySelector() ? View.VISIBLE : View.GONE);
    }

    /**
     * greenrobot EventBus throws when an already registered subscriber registers again, hence the
     * guard; the existing price type is reapplied so the value field matches a restored ad, and
     * the null check is needed because applyPriceType switches on the string.
     */
    public void startPriceTracking() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (view.getPostingAd().getPriceType() != null) {
            applyPriceType(view.getPostingAd().getPriceType());
        }

        updatePriceTypeEnabled();
    }

    public void stopPriceTracking() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The section shows only when metadata requires a price type and either the type selector is
     * shown and enabled by config or the value field is shown. With a shown selector but price
     * types disabled in config and no value field, it is hidden.
     */
    void updatePriceViewVisibility() {
        boolean enabled =
                view.getMetadata().isPriceTypeRequired() && ((isPriceTypeVisible() && isPriceTypeEnabledByConfig()) || isPriceValueVisible());
        view.setPriceViewVisibility(enabled);
    }

    private Boolean isPriceTypeVisible() {
        return view.isPriceTypeShown();
    }

    private boolean isPriceTypeEnabledByConfig() {
        return postAdConfig.isPriceTypeEnabled();
    }

    private Boolean isPriceValueVisible() {
        return view.isPriceValueShown();
    }

    public void setPriceSectionVisible(boolean visible) {
        applyPriceSectionVisibility(visible, !skipAnimation);
    }

    /**
     * Showing calls showPriceSection only if not already visible but always resets to the default
     * options. Hiding acts only on a visible section: it disables inputs, clears the ad's price
     * type and value, then hides; an already hidden section is left untouched.
     */
    void applyPriceSectionVisibility(boolean visible, boolean animated) {
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.showPriceSection(animated);
            }
            showPriceInput();
        } else if (view.getVisibility() == View.VISIBLE) {
            disablePriceInputs();
            clearPriceFields();
            view.hidePriceSection(animated);
        }
    }

    public void showPriceInput() {
        view.showDefaultPriceOptions();
    }

    private void disablePriceInputs() {
        view.setEnabled(false);
        view.setCurrencySelectorLayoutEnabled(false);
        view.setPriceTypeLayoutEnabled(false);
        view.setPriceValueTextEnabled(false);
    }

    /**
     * Exact, case-sensitive match against each SupportedValue.value; a null list or null value
     * gives false.
     */
    private boolean hasSupportedValue(String supportedValue, List<SupportedValue> valuesToCheck) {
        if (valuesToCheck != null && supportedValue != null) {
            for (SupportedValue val : valuesToCheck) {
                if (supportedValue.equals(val.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses empty strings rather than null, unlike hidePriceValue; ensurePriceTypeDefault treats
     * both as missing.
     */
    private void clearPriceFields() {
        view.getPostingAd().setPriceType("");
        view.getPostingAd().setPriceValue("");
    }

    /**
     * Compares the chosen label case-insensitively against the localized label of each code; a
     * label matching none of FREE, PLEASE_CONTACT or SWAP_TRADE falls back to SPECIFIED_AMOUNT.
     * The index must be inside the options list or get throws.
     */
    public void onPriceTypeSelected(int index) {

        String priceTypeCode = "SPECIFIED_AMOUNT";
        String option = getPriceTypeAt(index);
        if (!option.equalsIgnoreCase(view.lookupString("SPECIFIED_AMOUNT"))) {
            if (option.equalsIgnoreCase(view.lookupString("FREE"))) {
                priceTypeCode = "FREE";
            } else if (option.equalsIgnoreCase(view.lookupString("PLEASE_CONTACT"))) {
                priceTypeCode = "PLEASE_CONTACT";
            } else if (option.equalsIgnoreCase(view.lookupString("SWAP_TRADE"))) {
                priceTypeCode = "SWAP_TRADE";
            }
        }
        view.getPostingAd().setPriceType(priceTypeCode);
        applyPriceType(priceTypeCode);
    }

    /**
     * Switching on a null string throws NullPointerException, so callers must pass a code. FREE
     * hides the field and stores "0"; SWAP_TRADE always hides and nulls the value; PLEASE_CONTACT
     * hides unless config shows a value for contact and the type is not optional; unknown codes
     * show the field.
     */
    public void applyPriceType(String priceTypeIdentifier) {
        switch (priceTypeIdentifier) {
            case "SPECIFIED_AMOUNT":
                view.setPriceValueLayoutVisibility(View.VISIBLE);
                break;
            case "FREE":
                view.setPriceValueLayoutVisibility(View.GONE);
                view.getPostingAd().setPriceValue("0");
                break;
            case "PLEASE_CONTACT":
                if (!postAdConfig.isPriceValueShownForContact() || view.getMetadata().isPriceTypeOptional()) {
                    hidePriceValue();
                } else {
                    view.setPriceValueLayoutVisibility(View.VISIBLE);
                }
                break;
            case "SWAP_TRADE":
                hidePriceValue();
                break;
            default:
                view.setPriceValueLayoutVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Nulls the value so a hidden field leaves no stale amount on the ad.
     */
    private void hidePriceValue() {
        view.setPriceValueLayoutVisibility(View.GONE);
        view.getPostingAd().setPriceValue(null);
    }

    private String getPriceTypeAt(int index) {
        return view.getPriceTypeOptions().get(index);
    }

    /**
     * Only fills in SPECIFIED_AMOUNT when the type is null or empty; an existing type is kept even
     * if its value field is hidden.
     */
    public void ensurePriceTypeDefault() {
        if (TextUtils.isEmpty(getPriceType())) {
            view.getPostingAd().setPriceType("SPECIFIED_AMOUNT");
            view.setPriceValueLayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to the view's list without clearing it, so calling twice without clearPriceTypes
     * duplicates labels. Output order is fixed (amount, free, contact, swap) whatever the input
     * order, and each code needs both posting-type support and presence in priceTypeNames.
     */
    public void populatePriceTypes(List<String> priceTypeNames, int postingTypeCode) {
        List<String> priceTypeOptions = view.getPriceTypeOptions();
        if (PriceType.supportsPriceTypeAmount(postingTypeCode) && priceTypeNames.contains("SPECIFIED_AMOUNT")) {
            priceTypeOptions.add(view.lookupString("SPECIFIED_AMOUNT"));
        }
        if (PriceType.supportsPriceTypeFree(postingTypeCode) && priceTypeNames.contains("FREE")) {
            priceTypeOptions.add(view.lookupString("FREE"));
        }
        if (PriceType.supportsPriceTypeContact(postingTypeCode) && priceTypeNames.contains("PLEASE_CONTACT")) {
            priceTypeOptions.add(view.lookupString("PLEASE_CONTACT"));
        }
        if (PriceType.supportsPriceTypeSwap(postingTypeCode) && priceTypeNames.contains("SWAP_TRADE")) {
            priceTypeOptions.add(view.lookupString("SWAP_TRADE"));
        }
        updatePriceTypeEnabled();
    }

    /**
     * With zero or one option there is nothing to choose, so the selector is enabled only for two
     * or more.
     */
    private void updatePriceTypeEnabled() {
        boolean shouldEnable = view.getPriceTypeOptions().size() > 1;
        view.setPriceTypeLayoutEnabled(shouldEnable);
    }

    /**
     * Looks up the label for the ad's current code and returns its position in the options, or -1
     * when that label is not offered.
     */
    public int getPriceTypeIndex() {
        String priceTypeManifest = view.lookupString(getPriceType());
        List<String> priceTypeOptions = view.getPriceTypeOptions();
        if (priceTypeOptions.contains(priceTypeManifest)) {
            return view.getPriceTypeOptions().indexOf(priceTypeManifest);
        }

        return -1;
    }

    public void clearPriceTypes() {
        view.getPriceTypeOptions().clear();
    }

    @Subscribe
    public void onCurrencyDialogSelectionEvent(CurrencySelectedEvent event) {
        // The event index must be valid for the currency array. The label joins code and symbol,
        // so "EUR" with symbol "€" shows "EUR(€)"; the price text is then reformatted for the new
        // currency.
        List<SupportedValue> currencyOptions = new ArrayList<>(Arrays.asList(view.getCurrencyOptions()));
        SupportedValue selectedCurrency = currencyOptions.get(event.getSelectedIndex());
        view.getPostingAd().setCurrencyCode(selectedCurrency.value);
        view.setSelectedCurrencyText(String.format("%s(%s)", selectedCurrency.value, view.getCurrencySymbol()));
        refreshPriceValueText();
    }

    /**
     * Treats both null and empty codes as missing and falls back to the default currency.
     */
    public String getCurrencyCodeOrDefault() {
        return !TextUtils.isEmpty(getCurrencyCode()) ? getCurrencyCode() : SupportedCurrency.getDefaultCurrencyCode();
    }

    /**
     * Writes only when the displayed text differs from the formatted value, avoiding a redundant
     * set.
     */
    public void refreshPriceValueText() {
        if (!view.getPriceValueText().equals(view.getFormattedPriceValue())) {
            view.setPriceValueText(view.getFormattedPriceValue());
        }
    }

    /**
     * Runs only when the view enables price drop. A non-empty cached package for the ad is shown
     * at once; otherwise the one-shot callback is registered before loading so the result reaches
     * onFeaturesLoaded. When the price is not lower, the purchase offer is shown with
     * alreadyInUpsellFlow false; the cast requires the view's activity to be a PostAdActivity.
     */
    public void updateReducedPrice() {
        if (view.isPriceDropEnabled()) {
            boolean isPriceDecreased = isPriceDecreased();
            view.setHasReducedPrice(isPriceDecreased);
            if (isPriceDecreased) {
                // If price has been decreased, we need to show the feature price drop package
                Ad ad = view.getPostingAd();
                if (featureRepository.getCachedPackage(ad.getId()) != null
                        && !featureRepository.getCachedPackage(ad.getId()).isEmpty()) {
                    view.showFeaturePackage(ad.getId(),
                            featureRepository.getCachedPackage(ad.getId()));
                } else {
                    // We need to fetch the package
                    featureRepository.addListener(featureCallback);
                    featureRepository.loadFeatures(ad);
                }
            } else {
                // Else we have to hide it
                PostAdActivity activity = (PostAdActivity) view.getFragmentActivity();
                view.showFeaturePurchase(activity, false);
            }
        }
    }

    /**
     * Checks if AD_PRICE_DROP is a supported feature and has not been purchased for the ad yet
     */
    public boolean shouldShowPriceDrop() {
        return findPriceDropFeature() != null && isPriceDropNotPurchased();
    }

    /**
     * Returns the first supported feature whose apiName is AD_PRICE_DROP, or null when config has
     * no list or no match.
     */
    private SupportedFeature findPriceDropFeature() {
        if (appConfig.getSupportedFeatures() == null) {
            return null;
        }
        for (SupportedFeature feature : appConfig.getSupportedFeatures()) {
            if ("AD_PRICE_DROP".equals(feature.apiName)) {
                return feature;
            }
        }
        return null;
    }

    private boolean isPriceDropNotPurchased() {
        return !view.getPostingAd().getPurchasedFeatures()
                .contains("AD_PRICE_DROP");
    }

    /**
     * Compares the stored ad from the repository with the ad being edited: stored "100" and
     * current "80" gives true, current "100" gives false. Swap or free types on either side, a
     * null current value, or a non-numeric value such as "" make it false; the parse exception is
     * caught for the last case.
     */
    private boolean isPriceDecreased() {
        Ad ad = adRepository.getAd(getAdId());
        if (ad == null) return false;

        try {
            return isPriceDropEligible(ad) &&
                    !"SWAP_TRADE".equals(getPriceType()) &&
                    !"FREE".equals(getPriceType()) &&
                    getPriceValue() != null &&
                    Float.parseFloat(ad.getPriceValue()) > Float.parseFloat(getPriceValue());
        } catch (NumberFormatException e) {
            // Nothing to do here, it would mean that prices have not been set yet
            return false;
        }
    }

    /**
     * Packages for other ad ids are ignored. Every AD_PRICE_DROP entry is stored in
     * selectedFeature as it is met, even when the matcher finds no supported feature for it; the
     * loop stops at the first one the matcher supports, after showing it.
     */
    public void onFeaturesLoaded(String adId, PurchasableItemPackage itemPackage) {
        if (adId.equals(getAdId())) {
            for (PurchasableFeature feature : itemPackage.getFeatures()) {
                if (feature.getName().equals("AD_PRICE_DROP")) {
                    selectedFeature = feature;
                    if (featureHelper.findSupportedFeature(feature) != null) {
                        view.showPriceDropFeature(feature);
                        return;
                    }
                }
            }
        }
    }


    /**
     * The stored ad qualifies only with a real amount: not free, not swap, and a non-empty price
     * value.
     */
    private boolean isPriceDropEligible(Ad ad) {
        return !"FREE".equals(ad.getPriceType())
                && !"SWAP_TRADE".equals(ad.getPriceType())
                && !TextUtils.isEmpty(ad.getPriceValue());
    }

    /**
     * Delivered on the main thread; it does nothing unless the view's activity is a
     * PostAdActivity, and it needs selectedFeature already set by onFeaturesLoaded before it
     * records the checked state and reopens the purchase view in upsell mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchaseStatusEvent event) {
        FragmentActivity activity = view.getFragmentActivity();
        if (activity instanceof PostAdActivity) {
            PostAdActivity postAdActivity = (PostAdActivity) activity;
            selectedFeature.setChecked(event.isChecked());
            view.showFeaturePurchase(postAdActivity, true);
        }
    }

    /**
     * Adding passes the last feature chosen in onFeaturesLoaded; removing searches the activity's
     * list by name.
     */
    public void applyPriceDropFeature(PostAdActivity activity, boolean add) {
        if (add) {
            activity.addFeature(selectedFeature);
        } else {
            removePriceDropFeature(activity);
        }
    }

    /**
     * Keeps the index of the last AD_PRICE_DROP entry in the list and removes only that one entry;
     * with no match the list is unchanged.
     */
    private void removePriceDropFeature(PostAdActivity activity) {
        int index = -1;
        final List<PurchasableFeature> features = activity.getFeatures();
        for (PurchasableFeature f : features) {
            if (f.getName().equals("AD_PRICE_DROP")) {
                index = activity.getFeatures().indexOf(f);
            }
        }

        if (index != -1) {
            activity.getFeatures().remove(index);
        }

    }

    private String getPriceType() {
        return view.getPostingAd().getPriceType();
    }

    private String getPriceValue() {
        return view.getPostingAd().getPriceValue();
    }

    private String getCurrencyCode() {
        return view.getPostingAd().getCurrencyCode();
    }

    private String getAdId() {
        return view.getPostingAd().getId();
    }
    /**
     * Rewrites the field only when formatting changed the text and the text does not contain the
     * currency symbol anywhere; the view's price value is refreshed either way.
     */
    public void onPriceTextChanged(Editable privateEditable) {
        String formattedOutputString = formatPriceInput(privateEditable, true);

        final boolean priceTextContainsOnlyCurrencySymbol
                = privateEditable.toString().contains(view.getCurrencySymbol());
        final boolean priceChanged = !privateEditable.toString().equals(formattedOutputString);

        if (priceChanged && !priceTextContainsOnlyCurrencySymbol)  {
            view.setPriceValueText(formattedOutputString);
        }

        view.refreshPriceValue();
    }

    /**
     * Limit Locale price format to two decimal points and format string.
     *
     * @param editable input price
     * @return String
     */
    public String formatPriceInput(CharSequence editable, boolean isTextChangeEvent) {
        return formatPriceInputFull(editable, isTextChangeEvent, false);
    }

    /**
     * Null input yields "". Whole-price mode normalizes first, then the text is normalized and its
     * length taken before padding, so separators are only added for non-empty input. With decimals
     * on, "12345" pads to "123.45" before optional formatting and separators.
     */
    public String formatPriceInputFull(CharSequence editable, boolean isTextChangeEvent,
                                       boolean addThousandsSeparator) {
        if (editable == null) {
            return "";
        }

        ContextUtils.initNumberFormat();

        String price =  editable.toString();
        if (!usesDecimalPrices()) {
            price = ContextUtils.normalizeWholePrice(price);
        }
        price = TextNormalizer.normalize(price);
        int length = price.length();
        price = padDecimalPrice(price);
        // Format price if event is from text change
        if (isTextChangeEvent) {
            price = ContextUtils.formatPrice(price, usesDecimalPrices(), false);
        }

        if (addThousandsSeparator && length > 0) {
            return PriceTextFormatter.addThousandsSeparators(price);
        } else {
            return price;
        }
    }

    /**
     * Treats the last two characters as cents: "5" becomes "0.05", "45" becomes "0.45", "12345"
     * becomes "123.45", and "" stays "". In whole-price mode the text is returned untouched.
     */
    private String padDecimalPrice(String frenchFormattedPriceText) {
        int decimalStartIndex;
        String formattedPriceText = "";
        int priceTextLength = frenchFormattedPriceText.length();
        if (usesDecimalPrices()) {
            if (priceTextLength == 0) {
                // Price is empty, no further formatting needed
                formattedPriceText = frenchFormattedPriceText;
            } else if (priceTextLength == 1) {
                // Pad the decimal place
                formattedPriceText = String.format("0.0%s", frenchFormattedPriceText);
            } else if (priceTextLength == 2) {
                // Pad the decimal place, no cents
                formattedPriceText = String.format("0.%s", frenchFormattedPriceText);
            } else if (priceTextLength > 2) {
                // Insert decimal place by grabbing all numbers up to length - 2 of the string
                decimalStartIndex = priceTextLength - 2;
                String decimalPlace = frenchFormattedPriceText.substring(0, decimalStartIndex);
                // Grab last two characters
                String cents = frenchFormattedPriceText.substring(decimalStartIndex);
                formattedPriceText = String.format("%s.%s", decimalPlace, cents);
            }
        } else {
            formattedPriceText = frenchFormattedPriceText;
        }

        return formattedPriceText;
    }

    /**
     * Whether prices are entered with two decimal places.
     */
    private boolean usesDecimalPrices() {
        return postAdConfig.isDecimalPriceEnabled();
    }

    /**
     * Only a null code is replaced; an empty code is left as is here, although
     * getCurrencyCodeOrDefault would treat it as missing.
     */
    public void ensureCurrencyCode() {
        if (view.getPostingAd().getCurrencyCode() == null) {
            view.getPostingAd().setCurrencyCode(getCurrencyCodeOrDefault());
        }
    }

    /**
     * Forces OFFERED when the ad type is empty or the category does not support choosing one,
     * overwriting any earlier value in the latter case.
     */
    public void ensureAdType() {
        if (TextUtils.isEmpty(view.getPostingAd().getAdType()) || !view.getMetadata().isAdTypeSupported()) {
            view.getPostingAd().setAdType("OFFERED");
        }
    }

    /**
     * With a currency selector the hint is used as given; otherwise PriceTextFormatter formats it.
     */
    public void setPriceHint(String hint) {
        if( view != null ) {
            if (view.hasCurrencySelector()) {
                view.setPriceValueHint(hint);
            } else {
                view.setPriceValueHint(PriceTextFormatter.formatHint(hint));
            }
        }
    }

    /**
     * The view contract the presenter drives. getPriceTypeOptions must return the live backing
     * list, since the presenter adds to and clears it in place and then reads its size, and
     * getPostingAd must return the ad being edited.
     */
    public interface PriceView {

        /* Visibility and View Helpers */
        void setPriceValueLayoutVisibility(int visibility);
        void setPriceViewVisibility(boolean visible);
        void setCurrencySelectorLayoutVisibility(int visibility);
        void setEnabled(final Boolean enabled);
        void setPriceTypeLayoutEnabled(final boolean enabled);
        void setCurrencySelectorLayoutEnabled(final boolean enabled);
        void setPriceValueTextEnabled(final boolean enabled);
        void setSelectedCurrencyText(final String text);
        void setPriceValueText(final String text);
        void setPriceValueHint(final String hint);
        void setErrorText(final String text);
        void resetPriceView();
        void resetPriceFields();
        void hidePriceSection(final boolean animate);
        void showDefaultPriceOptions();
        void showPriceSection(final boolean animate);

        /* Price Drop Helpers */
        void setHasReducedPrice(final boolean hasReducedPrice);
        void showFeaturePurchase(final PostAdActivity activity, final boolean alreadyInUpsellFlow);
        void showFeaturePackage(final String adId, final PurchasableItemPackage itemPackage);
        void showPriceDropFeature(final PurchasableFeature priceDropFeature);

        /* State Helpers */
        boolean isPriceTypeShown();
        boolean isPriceValueShown();
        boolean isPriceDropEnabled();
        boolean hasCurrencySelector();
        String getPriceValueText();
        int getVisibility();

        /* Data Helpers */
        String getCurrencySymbol();
        Ad getPostingAd();
        ArrayList<String> getPriceTypeOptions();
        SupportedValue[] getCurrencyOptions();
        CategoryPostMetadata getMetadata();
        String lookupString(final String label);
        FragmentActivity getFragmentActivity();
        String getFormattedPriceValue();
        void refreshPriceValue();

    }
}
