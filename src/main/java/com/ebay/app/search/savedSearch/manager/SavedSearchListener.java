/*
 * Callback interfaces through which the saved search manager reports loads, creations, deletions
 * and result updates; LoadListener and CreateCallback also receive errors.
 */
package com.ebay.app.search.savedSearch.manager;

import com.ebay.app.common.networking.ErrorCallback;
import com.ebay.app.search.savedSearch.models.SavedSearch;
import com.ebay.app.search.savedSearch.models.SavedSearchList;

public interface SavedSearchListener {
    interface LoadListener extends ErrorCallback {
        void onLoaded(SavedSearchList savedSearches);
    }

    interface DeletedListener {
        void onSavedSearchDeleted(SavedSearch savedSearch);
    }

    interface CreatedListener {
        /**
         * index is the position in the cached list: 0 for a new search, or its earlier position
         * when a deletion is undone.
         */
        void onSavedSearchCreated(SavedSearch savedSearch, int index);
    }

    interface CreateCallback extends ErrorCallback, CreatedListener {
    }

    interface ResultsListener {
        void onSavedSearchResultsUpdated(SavedSearchList savedSearch);
    }
}
