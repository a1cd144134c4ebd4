package com.ebay.app.home.events

/**
 * Posted when fetching the native sponsored ads for the home feed failed.
 */
class NativeSponsoredAdFetchFailedEvent
