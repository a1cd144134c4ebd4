/*
 * Holds the one shared FlagAdsHandler instance, which is created when the class loads and returned
 * by getInstance.
 */
package com.ebay.app.flagAds.config;

public class DefaultFlagAdsHandler implements FlagAdsHandler {

    private static final DefaultFlagAdsHandler INSTANCE = new DefaultFlagAdsHandler();

    public static DefaultFlagAdsHandler getInstance() {
        return INSTANCE;
    }
}
