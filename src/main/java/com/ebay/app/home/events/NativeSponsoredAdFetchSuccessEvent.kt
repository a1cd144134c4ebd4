package com.ebay.app.home.events

/**
 * Posted when the native sponsored ads for the home feed have been fetched.
 */
class NativeSponsoredAdFetchSuccessEvent
