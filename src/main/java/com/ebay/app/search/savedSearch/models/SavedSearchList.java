/*
 * Holds one page of saved searches read from the XML alerts element, with the total attribute,
 * which stays 0 when the server leaves it out.
 */
package com.ebay.app.search.savedSearch.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of saved searches and the total number the user has.
 */
@Root(name = "alerts", strict = false)
public class SavedSearchList {
    @ElementList(entry = "alert", inline = true, required = false)
    public List<SavedSearch> items = new ArrayList<>();
    @Attribute(name = "total", required = false)
    public int totalCount;

    public SavedSearchList copy() {
        SavedSearchList copy = new SavedSearchList();
        // The copy gets its own list over the same SavedSearch objects, so adding or removing
        // entries in one leaves the other alone.
        copy.items.addAll(items);
        copy.totalCount = totalCount;
        return copy;
    }

    public void clear() {
        items.clear();
        totalCount = 0;
    }
}
