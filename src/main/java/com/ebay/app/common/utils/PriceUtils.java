package com.ebay.app.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Comparisons of an ad's price value (its amount as text, e.g. "49.99").
 */
public class PriceUtils {

    /**
     * True when the price is at least the amount; a missing or non-numeric price is not.
     */
    public static boolean isAtLeast(String price, int amount) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        try {
            return new BigDecimal(price.trim()).compareTo(BigDecimal.valueOf(amount)) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
