package com.ebay.app.postAd.events

/**
 * The ad's pictures changed.
 */
class PictureChangedEvent
