package com.ebay.app.common.models.ad.extendedInfo.raw;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The extra information a partner supplies for an ad, as the classic API writes it: its type, the
 * label shown for it and the page that holds it.
 */
@Namespace(reference = "http://www.marketplace.example/schema/ad/v1")
@Root(name = "extended-info", strict = false)
public class RawCapiExtendedInfo {

    @Attribute(name = "type", required = false)
    public String type;

    @Element(name = "label", required = false)
    public String label;

    @Element(name = "url", required = false)
    public String url;
}
