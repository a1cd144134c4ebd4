package com.ebay.app.postAd.events

/**
 * The payment state of the ad's selected features changed.
 */
class PaymentStateChangedEvent
