package com.ebay.app.postAd.events

/**
 * The category of the posting ad is set or changed; a null id clears it. skipAnimation lets the price section skip its show/hide animation.
 */
class PriceEditingEvent @JvmOverloads constructor(val categoryId: String?, val reload: Boolean, val isSkipAnimation: Boolean = false)
