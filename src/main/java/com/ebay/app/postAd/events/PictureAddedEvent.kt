package com.ebay.app.postAd.events

/**
 * A picture at the given path was added.
 */
class PictureAddedEvent(val path: String)
