package com.ebay.app.postAd.events

/**
 * The posting ad was replaced or refilled; fields redisplay its values.
 */
class AdUpdatedEvent
