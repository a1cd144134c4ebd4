package com.ebay.app.common.glide

/**
 * Told when an image request has put its image in place.
 */
interface RequestCallback {
    fun onLoaded()
}
