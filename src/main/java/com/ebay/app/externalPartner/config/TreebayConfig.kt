/*
 * Reads the Treebay start position, offset and enabled flag from Firebase remote config, with the
 * sponsored-ad config's page size, list size and refresh flag as the defaults.
 */
package com.ebay.app.externalPartner.config

import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2

class TreebayConfig {
    /**
     * Shared sponsored-ad config; it supplies the default for each of the three keys below.
     */
    private val config = SponsoredAdConfig2.getInstance()

    fun getTreebayStartPosition() = FirebaseRemoteConfigManager.getConfig().getInt("iTreebaySRPStartPosition", this.config.maxAdsPerPage)

    fun getTreebayOffset() = FirebaseRemoteConfigManager.getConfig().getInt("iTreebaySRPOffset", this.config.maxAdsPerList)

    fun isTreebayEnabled() = FirebaseRemoteConfigManager.getConfig().getBoolean("bTreebayEnabled", this.config.isRefreshEnabled())

    companion object
}
