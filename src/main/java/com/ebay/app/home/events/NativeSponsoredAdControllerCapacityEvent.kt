package com.ebay.app.home.events

/**
 * Posted when the native sponsored ad controller holds as many ads as it can.
 */
class NativeSponsoredAdControllerCapacityEvent
