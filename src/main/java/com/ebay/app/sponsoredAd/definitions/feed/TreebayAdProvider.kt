package com.ebay.app.sponsoredAd.definitions.feed

import com.ebay.app.common.models.ad.Ad
import com.ebay.app.externalPartner.TreebayListingProvider
import com.ebay.app.externalPartner.config.TreebayConfig

/**
 * Puts the partner's (Treebay) listings into search results, every getTreebayOffset ads, while the
 * search allows it, remote config has them on and the partner serves them.
 */
class TreebayAdProvider(private val treeBayEnabled: Boolean,
                        private val treebayListingProvider: TreebayListingProvider,
                        private val treebayConfig: TreebayConfig) : AdProvider {

    override fun isEnabled() = treeBayEnabled && treebayConfig.isTreebayEnabled() && treebayListingProvider.isEnabled()

    override fun getPriority() = 0

    override fun getFrequency() = treebayConfig.getTreebayOffset()

    /** The listings come from the partner's service, which never serves here. */
    override fun createAd(): Ad? = null
}
