package com.ebay.app.sponsoredAd.requests

/**
 * Posted when a sponsored ad's refresh interval has passed.
 */
class SponsoredAdRefreshEvent
