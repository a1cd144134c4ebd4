package com.ebay.app.common.utils;

import android.text.TextUtils;

public class ValueUtils {

    /**
     * The value, or defaultValue when the value is null or empty.
     */
    public static String orDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
