package com.ebay.app.search.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The keyword suggestions the classic API answers for what the user has typed so far.
 */
@Root(name = "suggestions", strict = false)
public class SearchSuggestions {

    @ElementList(entry = "suggestion", inline = true, required = false)
    public List<String> suggestions;
}
