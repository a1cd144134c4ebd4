package com.ebay.app.common.location.models.raw;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The location suggestions for one query as the classic API writes them.
 */
@Namespace(reference = "http://www.marketplace.example/schema/location/v1")
@Root(name = "location-suggestions", strict = false)
public class RawCapiLocationSuggestionList {

    @ElementList(entry = "location-suggestion", inline = true, required = false)
    public List<RawCapiLocationSuggestion> rawLocationSuggestions;
}
