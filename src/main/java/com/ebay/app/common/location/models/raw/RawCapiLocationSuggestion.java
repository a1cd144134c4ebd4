package com.ebay.app.common.location.models.raw;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * One location suggestion as the classic API writes it: the typed keyword, its kind (a
 * LocationSuggestionType name) and the id of the location it stands for.
 */
@Namespace(reference = "http://www.marketplace.example/schema/location/v1")
@Root(name = "location-suggestion", strict = false)
public class RawCapiLocationSuggestion {

    @Element(required = false)
    public String keyword;

    @Element(name = "suggestion-type", required = false)
    public String suggestionType;

    @Element(required = false)
    public RawLocation location;

    @Root(name = "location", strict = false)
    public static class RawLocation {
        @Attribute(name = "id", required = false)
        public String mId;
    }
}
