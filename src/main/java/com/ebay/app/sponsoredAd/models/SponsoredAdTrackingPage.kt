package com.ebay.app.sponsoredAd.models

/**
 * The kind of results page an AdSense request is made for.
 */
enum class SponsoredAdTrackingPage {
    BROWSE_RESULT_LIST,
    SEARCH_RESULT_LIST
}
