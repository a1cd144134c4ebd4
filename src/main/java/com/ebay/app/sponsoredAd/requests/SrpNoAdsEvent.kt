package com.ebay.app.sponsoredAd.requests

/**
 * Posted by the results list when its sticky bottom place gets no sponsored ad.
 */
class SrpNoAdsEvent
