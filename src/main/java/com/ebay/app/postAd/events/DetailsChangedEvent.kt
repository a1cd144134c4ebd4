package com.ebay.app.postAd.events

/**
 * The ad's details (attributes) were changed.
 */
class DetailsChangedEvent
