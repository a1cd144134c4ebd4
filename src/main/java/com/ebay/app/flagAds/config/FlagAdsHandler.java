package com.ebay.app.flagAds.config;

/**
 * The app's hook into reporting ads.
 */
public interface FlagAdsHandler {
}
