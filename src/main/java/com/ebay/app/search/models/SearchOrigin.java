package com.ebay.app.search.models;

/**
 * Where a search comes from. Sent with the search request as "extension['origin']".
 */
public enum SearchOrigin {
    SRP,
    SAVED_SEARCH
}
