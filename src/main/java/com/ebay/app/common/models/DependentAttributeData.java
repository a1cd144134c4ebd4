package com.ebay.app.common.models;

import com.ebay.app.common.models.ad.SupportedValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The options of a dependent attribute, keyed by the value of its parent attribute.
 */
public class DependentAttributeData {

    public Map<String, List<SupportedValue>> optionsListMap = new LinkedHashMap<>();

    public Map<String, List<SupportedValue>> getOptionsListMap() {
        return optionsListMap;
    }

    /**
     * The options under the given parent value; empty when there are none.
     */
    public List<SupportedValue> getOptionsList(String parentValue) {
        List<SupportedValue> options = optionsListMap.get(parentValue);
        return options != null ? options : new ArrayList<SupportedValue>();
    }
}
