package com.ebay.app.postAd.events

/**
 * Asks the post form's fields to show their validation errors.
 */
class AdHighlightErrorsEvent
