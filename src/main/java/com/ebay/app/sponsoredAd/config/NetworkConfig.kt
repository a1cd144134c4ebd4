package com.ebay.app.sponsoredAd.config

/**
 * The ad-network set-up that liberty serves ads with; its build id labels the analytics hits.
 */
interface NetworkConfig {
    fun getBuildId(): String?
}

/**
 * No liberty set-up is loaded, so there is no build to report.
 */
class DefaultNetworkConfig : NetworkConfig {
    override fun getBuildId(): String? = null
}
