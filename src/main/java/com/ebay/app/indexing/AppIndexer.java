package com.ebay.app.indexing;

import com.ebay.app.common.models.AdList;
import com.ebay.app.search.models.SearchParameters;

/**
 * Tells the device which search the user is viewing while its results are on screen (app
 * indexing). The build has no app-indexing service, so the viewed search is only held here from
 * indexSearch until stop.
 */
public class AppIndexer {
    private SearchParameters indexedSearch;
    private AdList indexedResults;

    public void indexSearch(SearchParameters searchParameters, AdList results) {
        indexedSearch = searchParameters;
        indexedResults = results;
    }

    public void stop() {
        indexedSearch = null;
        indexedResults = null;
    }
}
