package com.ebay.app.sponsoredAd.models

/**
 * The page an AdSense ad is requested for, as its tracking names it (key and value), and the key
 * of its keyword channel, if any.
 */
data class SponsoredAdContext(val pageKey: String, val pageValue: String, val keywordChannelKey: String? = null)
