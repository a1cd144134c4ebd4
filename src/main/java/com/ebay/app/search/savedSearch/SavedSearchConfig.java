package com.ebay.app.search.savedSearch;

/**
 * Settings of saved searches; {@link Default} is what the app configuration makes.
 */
public interface SavedSearchConfig {

    class Default implements SavedSearchConfig {
    }
}
