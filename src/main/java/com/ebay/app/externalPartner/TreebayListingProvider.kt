package com.ebay.app.externalPartner

/**
 * Stand-in for the partner (Treebay) listing service, which is not part of this app: it serves no
 * listings, so search results never show partner listings.
 */
class TreebayListingProvider private constructor() {

    fun isEnabled(): Boolean = false

    companion object {
        private val instance = TreebayListingProvider()

        @JvmStatic
        fun getInstance(): TreebayListingProvider = instance
    }
}
