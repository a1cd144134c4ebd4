package com.ebay.app.common.events

/**
 * Posted when an ad list changed (an ad was added, removed or updated).
 */
class AdListChangedEvent
