package com.ebay.app.common.models.ad;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The values a field accepts, in order, with their labels.
 */
@Root(strict = false)
public class SupportedValuesContainer {

    @ElementList(entry = "supported-value", inline = true, required = false)
    public List<SupportedValue> supportedValues = new ArrayList<>();

    /**
     * The label of the given value, or "" when no supported value has it.
     */
    public String getLabelForValue(String value) {
        for (SupportedValue supportedValue : supportedValues) {
            if (supportedValue.value != null && supportedValue.value.equals(value)) {
                return supportedValue.localizedLabel;
            }
        }
        return "";
    }
}
