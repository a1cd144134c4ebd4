package com.ebay.app.sponsoredAd.factory

/**
 * Stand-in for preparing DFP display ads: there is no ad service here, so there is nothing to set
 * up.
 */
object DisplayAdInitializer {
    @JvmStatic
    fun initialize() {
    }
}
