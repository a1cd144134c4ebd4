package com.ebay.app.postAd.events

/**
 * The title asks for the category to be loaded or suggested.
 */
class PostCategoryRequestEvent
