package com.ebay.app.search.history;

/**
 * Where the user's past searches are kept.
 */
public interface SearchHistoryStore {
}
