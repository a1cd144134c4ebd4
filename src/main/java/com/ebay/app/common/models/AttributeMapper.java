/*
 * Turns the raw attributes in a category's metadata or a search's metadata into AttributeData.
 * Both public overloads take the attribute list and pass it to one private mapper, which makes one
 * AttributeData per raw entry in the same order.
 */
package com.ebay.app.common.models;

import com.ebay.app.common.categories.models.RawMetaData;
import com.ebay.app.common.models.raw.RawAttribute;
import com.ebay.app.search.models.SearchMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulls the attributes out of the server's metadata (a category's post metadata or a search's
 * metadata): name, label, type, the parent a dependent attribute hangs on, the post flags and the
 * values each accepts.
 */
public class AttributeMapper {

    public List<AttributeData> map(RawMetaData metaData) {
        return map(metaData.attributes);
    }

    public List<AttributeData> map(SearchMetaData metaData) {
        return map(metaData.getAttributes());
    }

    private List<AttributeData> map(List<RawAttribute> rawAttributes) {
        List<AttributeData> attributes = new ArrayList<>();
        // A null list gives an empty result rather than null.
        if (rawAttributes == null) {
            return attributes;
        }
        for (RawAttribute raw : rawAttributes) {
            AttributeData attribute = new AttributeData();
            attribute.setName(raw.name);
            attribute.setDisplayString(raw.localizedLabel);
            attribute.setType(toType(raw.type));
            attribute.setDependentParent(raw.dependentParent);
            // A write value of "required" or "optional" means the attribute is posted, and only
            // "required" makes it mandatory; any other value, or null, leaves both flags false.
            attribute.setSupportedForPost("required".equals(raw.write) || "optional".equals(raw.write));
            attribute.setRequiredToPost("required".equals(raw.write));
            // A fresh list, so edits to the attribute's options leave the raw data untouched.
            attribute.setOptionsList(new ArrayList<>(raw.supportedValues));
            attributes.add(attribute);
        }
        return attributes;
    }

    private AttributeData.AttributeType toType(String type) {
        if (type != null) {
            for (AttributeData.AttributeType value : AttributeData.AttributeType.values()) {
                // Compares names without regard to case, so "date" maps to DATE; a null or
                // unmatched type becomes UNKNOWN.
                if (value.name().equalsIgnoreCase(type)) {
                    return value;
                }
            }
        }
        return AttributeData.AttributeType.UNKNOWN;
    }
}
