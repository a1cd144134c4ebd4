package com.ebay.app.common.models.raw;

import com.ebay.app.common.models.ad.SupportedValue;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * One attribute of a category's metadata as the classic API writes it: its name, label, type,
 * the attribute it depends on, the post flag and the values it accepts.
 */
@Root(name = "attribute", strict = false)
public class RawAttribute {

    @Attribute(name = "name", required = false)
    public String name;

    @Attribute(name = "localized-label", required = false)
    public String localizedLabel;

    @Attribute(name = "type", required = false)
    public String type;

    @Attribute(name = "dependent-parent", required = false)
    public String dependentParent;

    @Attribute(name = "write", required = false)
    public String write;

    @ElementList(entry = "supported-value", inline = true, required = false)
    public List<SupportedValue> supportedValues = new ArrayList<>();
}
