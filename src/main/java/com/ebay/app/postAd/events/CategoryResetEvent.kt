package com.ebay.app.postAd.events

/**
 * The chosen category was cleared.
 */
class CategoryResetEvent
