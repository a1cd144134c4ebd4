package com.ebay.app.sponsoredAd.requests

/**
 * Posted by the results list when its sponsored places may be filled: the results are in.
 */
class AdsReadyEvent
