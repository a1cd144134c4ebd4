package com.ebay.app.postAd.events

/**
 * Asks the post form to refresh its state.
 */
class RefreshEvent
