package com.ebay.app.sponsoredAd.models

import com.ebay.app.common.models.AdInterface
import com.ebay.app.common.models.ad.Ad

/**
 * Marks, in a page of ads, the place where a sponsored ad of the given kind goes; the list adapter
 * puts the sponsored ad there.
 */
class SponsoredAdPlaceholder(private val provider: AdInterface.AdProvider) : Ad() {
    init {
        // Placeholders have no ad id; the local id keeps each one a list entry of its own.
        setLocalId()
    }

    override fun getAdProvider(): AdInterface.AdProvider = provider
}
