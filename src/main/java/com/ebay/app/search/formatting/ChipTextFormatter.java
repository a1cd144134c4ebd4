package com.ebay.app.search.formatting;

import androidx.core.util.Pair;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.AttributeMapper;
import com.ebay.app.common.models.ad.SupportedValue;
import com.ebay.app.search.models.SearchMetaData;

import java.util.List;

/**
 * Writes the texts of an attribute chip from the search metadata: the label of the value set (a
 * range "from,to" as "from - to"), or the attribute's own label while nothing is set.
 */
public class ChipTextFormatter {

    private final AppConfig appConfig;
    private final ChipConfigAdapter chipConfig;

    public ChipTextFormatter(AppConfig appConfig, ChipConfigAdapter chipConfig) {
        this.appConfig = appConfig;
        this.chipConfig = chipConfig;
    }

    /**
     * The texts of the attribute's chip, or null when the metadata has no such attribute.
     * displayText is the value's label (the attribute's label when no value is set); valueText is
     * the value's label, null when no value is set.
     */
    public FormattedText format(SearchMetaData metaData, String value, String attributeName) {
        for (AttributeData attribute : new AttributeMapper().map(metaData)) {
            if (attribute.getName() != null && attribute.getName().equals(attributeName)) {
                String valueText = value == null ? null : valueLabel(attribute.getOptionsList(), value);
                return new FormattedText(valueText != null ? valueText : attribute.getDisplayString(), valueText);
            }
        }
        return null;
    }

    /**
     * The label of a dependent attribute's value (parentData: that value and the dependent
     * attribute) among the options it has under the parent's value.
     */
    public String formatParentValue(Pair<String, AttributeData> parentData, String attributeName, String value) {
        AttributeData dependent = parentData.second;
        List<SupportedValue> options = dependent.getDependentAttributeData() != null
                ? dependent.getDependentAttributeData().getOptionsList(value)
                : dependent.getOptionsList();
        return valueLabel(options, parentData.first);
    }

    private String valueLabel(List<SupportedValue> options, String value) {
        if (options != null) {
            for (SupportedValue option : options) {
                if (value.equals(option.value)) {
                    return option.localizedLabel;
                }
            }
        }
        if (value.contains(",")) {
            String[] bounds = value.split(",", -1);
            return bounds[0] + " - " + bounds[1];
        }
        return value;
    }

    public static class FormattedText {
        public final String displayText;
        public final String valueText;

        public FormattedText(String displayText, String valueText) {
            this.displayText = displayText;
            this.valueText = valueText;
        }
    }
}
