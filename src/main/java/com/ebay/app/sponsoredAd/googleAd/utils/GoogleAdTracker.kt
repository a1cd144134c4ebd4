package com.ebay.app.sponsoredAd.googleAd.utils

/**
 * Stand-in for the Google ad impression tracker: the stand-in providers load no ad, so there is
 * nothing to track.
 */
object GoogleAdTracker {
    @JvmStatic
    fun initialize() {
    }
}
