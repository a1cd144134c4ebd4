/*
 * Turns purchasable items, features and listing-type sets into display strings, using Android
 * string resources looked up through the held Context. formatPrice is the common base: amounts,
 * discounts, price ranges and listing-type prices all pass through it. formatFeatureLabel builds a
 * label from getShortName, formatDuration and formatOptionDescription. In SupportedFeature, a
 * resource id of -1 means no local string is set, and the text that came with the feature is used
 * instead.
 */
package com.ebay.app.featurePurchase;

import android.content.Context;
import android.text.TextUtils;

import com.ebay.app.R;
import com.ebay.app.common.models.SupportedCurrency;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableFeatureSet;
import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.models.PurchasableListingTypeSet;
import com.ebay.app.featurePurchase.models.SupportedFeature;

import java.math.BigDecimal;

public class PurchasableItemFormatter {
    /**
     * Used for every resource lookup; the no-argument constructor takes the application-wide
     * context from AppContext.
     */
    private Context context;

    public PurchasableItemFormatter() {
        this(AppContext.getContext());
    }

    public PurchasableItemFormatter(Context context) {
        this.context = context;
    }

    public String formatAmount(PurchasableItem item) {
        return formatPrice(item.getAmount(), item.getCurrencyCode());
    }

    public String formatDiscountPercentage(final PurchasableItem item) {
        // The percentage is passed on as its BigDecimal toString, so the item must carry a
        // non-null discount percentage.
        return ContextUtils.formatPercentage(item.getDiscountPercentage().toString());
    }

    public String formatDiscount(final PurchasableItem item) {
        // abs() strips any sign so that only the prefixed "-" is shown: a discount of -2.50 or
        // 2.50 both become "-" plus the formatted 2.50.
        String result = "-" + formatPrice(item.getDiscount().abs(), item.getCurrencyCode());
        return result;
    }

    public String getShortName(final SupportedFeature supportedFeature) {
        return context.getString(supportedFeature.shortFeatureNameId);
    }

    public String formatOptionDescription(PurchasableFeature feature) {

        String optionDescription = feature.getOptionDescription();
        // TextUtils.isEmpty treats null and "" alike, so either one gives an empty string and
        // callers can append the result unconditionally.
        if (!TextUtils.isEmpty(optionDescription)) {
            return " (" + optionDescription + ")";
        }
        return "";
    }

    public String formatDuration(PurchasableItem item, boolean includeParens) {
        String durationUnitString = "";
        int string_id;
        String dur = item.getDuration();
        String durUnit = item.getDurationUnit();

        if (TextUtils.isEmpty(dur) || TextUtils.isEmpty(durUnit)) {
            return "";
        }
        // The duration unit is looked up as the name of a string resource in the app package.
        // getIdentifier returns 0 when no such resource exists, and then the whole duration is
        // dropped rather than showing a raw unit key.
        string_id = context.getResources().getIdentifier(durUnit, "string", context.getApplicationContext().getPackageName());
        if (string_id != 0)
            durationUnitString = context.getString(string_id);
        else
            return "";
        // Example: duration "7" with a unit that resolves to "days" gives " (7 days)" with
        // parentheses and " 7 days" without; the leading space lets it be appended directly to a
        // name.
        return (" " + (includeParens?"(":"") + dur + " " + durationUnitString + (includeParens?")":""));
    }

    public String getLongDescription(final SupportedFeature supportedFeature) {
        String result = "";

        if (supportedFeature == null) {
            return "";
        } else if (supportedFeature.featureLongDescriptionId != -1) {
            result = context.getString(supportedFeature.featureLongDescriptionId);
        } else if (supportedFeature.getLongDescription() != null) {
            result = supportedFeature.getLongDescription();
        }

        return result;
    }

    public String getLongDescriptionText(final SupportedFeature supportedFeature) {
        // Precondition: the feature must be non-null and have a real featureLongDescriptionId,
        // because no -1 or null fallback is applied here.
        return context.getString(supportedFeature.featureLongDescriptionId);
    }

    /**
     * @param purchasableFeature
     * @param supportedFeature
     * @return config value if it is set, otherwise retrieved FN value
     */
    public String getFeatureDescription(final PurchasableFeature purchasableFeature, final SupportedFeature supportedFeature) {
        String description;
        // A locally configured description resource overrides the description that came with the
        // purchasable feature.
        if(supportedFeature.featureDescriptionId != -1) {
            description = context.getString(supportedFeature.featureDescriptionId);
        } else {
            description = purchasableFeature.getDescription();
        }

        return description;
    }

    public String formatPrice(BigDecimal amount, String currencyCode) {

        // AdapterAmountFormat receives three arguments: the symbol for the item's currency code,
        // the formatted amount and the default currency code. Which of them appear in the output
        // is decided by the resource.
        final String price = context.getString(
                R.string.AdapterAmountFormat,
                SupportedCurrency.convertCurrencyCodeToSymbol(currencyCode),
                ContextUtils.formatAmount(amount),
                SupportedCurrency.getDefaultCurrencyCode()
        );

        return price;
    }

    public String appendPurchasedSuffix(String s) {
        // Example: "Top Ad" becomes "Top Ad - " followed by the localized purchased suffix.
        return s + " - " + context.getString(R.string.purchased_feature_suffix);
    }

    public String formatPriceRange(PurchasableFeatureSet featureSet) {

        BigDecimal lowAmount = featureSet.getMinPrice();
        BigDecimal highAmount = featureSet.getMaxPrice();
        String currencyCode = featureSet.getCurrencyCode();

        // Both ends are always shown, even when the minimum equals the maximum;
        // formatListingTypePrice collapses that case instead.
        String lowPrice = formatPrice(lowAmount, currencyCode);
        String highPrice = formatPrice(highAmount, currencyCode);

        return lowPrice + " - " + highPrice;
    }

    public String formatListingTypePrice(PurchasableListingTypeSet featureSet) {

        if (featureSet == null) {
            return "";
        }

        // With exactly one listing type, its own price is shown, or "" if the item, its amount or
        // its currency code is missing.
        if (featureSet.size() == 1) {
            PurchasableListingType item = featureSet.get(0);
            if (item == null || item.getAmount() == null || item.getCurrencyCode() == null) {
                return "";
            }

            return formatPrice(item.getAmount(), item.getCurrencyCode());
        }

        BigDecimal lowAmount = featureSet.getMinPrice();
        BigDecimal highAmount = featureSet.getMaxPrice();
        String currencyCode = featureSet.getCurrencyCode();

        // With zero or several entries, the set's min and max are used, and a missing bound gives
        // "".
        if (lowAmount == null || highAmount == null) {
            return "";
        }

        // compareTo ignores scale, so 5.0 and 5.00 count as equal and yield a single price instead
        // of "5.00 - 5.00".
        if (lowAmount.compareTo(highAmount) == 0) {
            return formatPrice(lowAmount, currencyCode);
        }

        String lowPrice = formatPrice(lowAmount, currencyCode);
        String highPrice = formatPrice(highAmount, currencyCode);

        return lowPrice + " - " + highPrice;
    }


    public String formatFeatureLabel(boolean showDuration, boolean showOptionDescription,
                                     PurchasableFeature item, SupportedFeature supportedFeature) {

        // Example: with both flags set, the result is the short name + " (7 days)" + " (option
        // description)"; each part is "" when its data is missing.
        String name = getShortName(supportedFeature);
        if (showDuration) {
            name += formatDuration(item, true);
        }

        if(showOptionDescription) {
            name += formatOptionDescription(item);
        }

        return name;
    }
}
