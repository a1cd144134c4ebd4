package com.ebay.app.search.models;

import com.ebay.app.common.models.ad.SupportedValuesContainer;
import com.ebay.app.common.models.raw.RawAttribute;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server says about a search's category: the values the refine sources offer.
 */
@Root(name = "search-metadata", strict = false)
public class SearchMetaData {

    /** The orders the results can be sorted in. */
    @Element(name = "sort-type", required = false)
    private SupportedValuesContainer sortTypes = new SupportedValuesContainer();

    public SupportedValuesContainer getSortTypes() {
        return sortTypes;
    }

    /** The price types the price filter offers; empty when the category has no prices. */
    @Path("price")
    @Element(name = "price-type", required = false)
    private SupportedValuesContainer priceTypes = new SupportedValuesContainer();

    public SupportedValuesContainer getPriceTypes() {
        return priceTypes;
    }

    /** The attributes the category's ads carry, as the server writes them. */
    @ElementList(name = "attributes", entry = "attribute", required = false)
    private List<RawAttribute> attributes = new ArrayList<>();

    public List<RawAttribute> getAttributes() {
        return attributes;
    }
}
