package com.ebay.app.search.history;

/**
 * The search history store the app configuration makes.
 */
public class DefaultSearchHistoryStore implements SearchHistoryStore {
}
