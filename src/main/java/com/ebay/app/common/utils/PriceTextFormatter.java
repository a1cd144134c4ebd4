package com.ebay.app.common.utils;

import android.text.TextUtils;

import com.ebay.app.common.models.PriceType;
import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.search.models.SearchMetaData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Price texts of the price filter and the price field: the price types a search offers, the
 * label of a price range, and amounts with thousands separators.
 */
public class PriceTextFormatter {

    /**
     * The price types of the search metadata, as key and label, in the server's order.
     */
    public static List<PriceType> getPriceTypes(SearchMetaData metaData) {
        List<PriceType> priceTypes = new ArrayList<>();
        for (SupportedValue supportedValue : metaData.getPriceTypes().supportedValues) {
            priceTypes.add(new PriceType(supportedValue.value, supportedValue.localizedLabel));
        }
        return priceTypes;
    }

    /**
     * True when the search metadata offers any price type.
     */
    public static boolean supportsPrice(SearchMetaData metaData) {
        return !metaData.getPriceTypes().supportedValues.isEmpty();
    }

    /**
     * The label of a price range: "min - max", a bound below 0 (no bound) left empty. With no
     * bound at all, the label of the price type itself, or "" when priceTypes lacks it.
     */
    public static String getValueString(String priceType, int minPrice, int maxPrice, List<PriceType> priceTypes) {
        String min = minPrice < 0 ? "" : addThousandsSeparators(String.valueOf(minPrice));
        String max = maxPrice < 0 ? "" : addThousandsSeparators(String.valueOf(maxPrice));
        if (min.isEmpty() && max.isEmpty()) {
            for (PriceType type : priceTypes) {
                if (TextUtils.equals(type.key, priceType)) {
                    return type.value;
                }
            }
            return "";
        }
        return min + " - " + max;
    }

    /**
     * Groups the digits of the whole part of a price text in the default locale ("1234,50" gives
     * "1.234,50" in Italian); separators already there are replaced, the decimal part is kept.
     */
    public static String addThousandsSeparators(String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        DecimalFormatSymbols symbols = ((DecimalFormat) NumberFormat.getNumberInstance()).getDecimalFormatSymbols();
        int decimalIndex = price.indexOf(symbols.getDecimalSeparator());
        String whole = decimalIndex < 0 ? price : price.substring(0, decimalIndex);
        String rest = decimalIndex < 0 ? "" : price.substring(decimalIndex);
        String digits = whole.replace(String.valueOf(symbols.getGroupingSeparator()), "");
        if (digits.isEmpty() || !TextUtils.isDigitsOnly(digits)) {
            return price;
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                grouped.append(symbols.getGroupingSeparator());
            }
            grouped.append(digits.charAt(i));
        }
        return grouped + rest;
    }

    /**
     * The hint of the price field, its amount grouped like typed prices.
     */
    public static String formatHint(String hint) {
        return addThousandsSeparators(hint);
    }
}
