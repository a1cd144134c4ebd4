package com.ebay.app.search;

/**
 * Settings of the search screens, made by the app configuration.
 */
public class SearchConfig {
}
