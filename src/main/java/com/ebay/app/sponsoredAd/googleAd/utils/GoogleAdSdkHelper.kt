package com.ebay.app.sponsoredAd.googleAd.utils

/**
 * Stand-in for preparing the Google ad SDK for a list of ads: the SDK itself (MobileAds) is
 * started with the app, and the stand-in providers need nothing more.
 */
object GoogleAdSdkHelper {
    @JvmStatic
    fun initialize() {
    }
}
