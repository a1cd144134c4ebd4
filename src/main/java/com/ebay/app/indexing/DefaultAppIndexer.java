package com.ebay.app.indexing;

/**
 * The app indexer the configuration hands out when a site adds nothing of its own.
 */
public class DefaultAppIndexer extends AppIndexer {
}
