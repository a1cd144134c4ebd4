package com.ebay.app.search.savedSearch.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of saved searches and the total number the user has.
 */
public class SavedSearchList {
    public List<SavedSearch> items = new ArrayList<>();
    public int totalCount;

    public SavedSearchList copy() {
        SavedSearchList copy = new SavedSearchList();
        copy.items.addAll(items);
        copy.totalCount = totalCount;
        return copy;
    }

    public void clear() {
        items.clear();
        totalCount = 0;
    }
}
