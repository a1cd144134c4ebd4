package com.ebay.app.common.events

/**
 * Whether the page now shows a sponsored ad in place of an ad picture.
 */
class SponsoredAdVisibilityEvent(val isVisible: Boolean)
