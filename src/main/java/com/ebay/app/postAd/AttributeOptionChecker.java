package com.ebay.app.postAd;

import android.text.TextUtils;

import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.SupportedValue;

import java.util.List;

/**
 * Whether an attribute of an ad holds a usable choice: a value when the attribute is free text,
 * one of its offered options when it has options.
 */
public class AttributeOptionChecker {

    public boolean hasValidOption(AttributeData attribute) {
        String selected = attribute.getSelectedOption();
        if (TextUtils.isEmpty(selected)) {
            return false;
        }
        List<SupportedValue> options = attribute.getOptionsList();
        if (options == null || options.isEmpty()) {
            return true;
        }
        for (SupportedValue option : options) {
            if (selected.equals(option.value)) {
                return true;
            }
        }
        return false;
    }
}
