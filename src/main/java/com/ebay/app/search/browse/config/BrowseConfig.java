package com.ebay.app.search.browse.config;

/**
 * Settings of the browse screens; the app configuration hands out the one instance.
 */
public class BrowseConfig {
    private static final BrowseConfig INSTANCE = new BrowseConfig();

    public static BrowseConfig getInstance() {
        return INSTANCE;
    }
}
