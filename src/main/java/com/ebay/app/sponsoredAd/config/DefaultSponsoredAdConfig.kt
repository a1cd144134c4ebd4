package com.ebay.app.sponsoredAd.config

/**
 * The sponsored ad configuration of a site that changes none of SponsoredAdConfig2's defaults.
 */
open class DefaultSponsoredAdConfig : SponsoredAdConfig2()
