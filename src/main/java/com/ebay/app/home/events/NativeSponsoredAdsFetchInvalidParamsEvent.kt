package com.ebay.app.home.events

/**
 * Posted when native sponsored ads could not be fetched because the request was invalid.
 */
class NativeSponsoredAdsFetchInvalidParamsEvent
