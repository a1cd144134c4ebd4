package com.ebay.app.common.events

import com.ebay.app.common.models.ad.Ad

/**
 * The contact bar of the ad is to be shown again (the full-screen photos were left or entered):
 * with [isFallback] its buttons are bound anew, otherwise the bar is only shown.
 */
class ContactClickEvent(val ad: Ad?, val isFallback: Boolean)
