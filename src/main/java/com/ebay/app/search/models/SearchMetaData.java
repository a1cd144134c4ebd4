package com.ebay.app.search.models;

/**
 * What the server says about a search's category: the values the refine sources offer.
 */
public class SearchMetaData {
}
