package com.ebay.app.common.models.ad.raw;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * An uploaded picture as the classic API answers it: one link per size (rel) to where it is kept.
 */
@Namespace(reference = "http://www.marketplace.example/schema/picture/v1")
@Root(name = "picture", strict = false)
public class RawCapiPicture {

    @ElementList(entry = "link", inline = true, required = false)
    public List<Link> links;

    @Root(name = "link", strict = false)
    public static class Link {
        @Attribute(name = "rel", required = false)
        public String rel;

        @Attribute(name = "href", required = false)
        public String href;
    }
}
