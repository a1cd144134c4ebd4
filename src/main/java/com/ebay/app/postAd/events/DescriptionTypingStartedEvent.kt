package com.ebay.app.postAd.events

/**
 * The user started typing in the description field.
 */
class DescriptionTypingStartedEvent
