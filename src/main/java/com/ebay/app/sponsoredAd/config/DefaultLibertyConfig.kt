/*
 * Decides whether liberty ad serving and its SRP and home-page features are on, choosing per
 * instance between locally stored state and Firebase remote flags, and supplies the network config
 * and ad providers. Every feature check requires isLibertyEnabled(), which is open, so
 * DisabledLibertyConfig turns all features off by overriding that one method.
 */
package com.ebay.app.sponsoredAd.config

import com.ebay.app.abTesting.firebase.FirebaseConfigWrapper
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.definitions.feed.AdProvider

/**
 * Provides liberty configs
 */
open class DefaultLibertyConfig(
    private val appInstance: DefaultAppInstance = DefaultAppInstance.getInstance(),
    private val firebaseConfig: FirebaseConfigWrapper = FirebaseRemoteConfigManager.getConfig()
) {
    /**
     * Both StateUtils values are read once when the instance is built; later changes to local
     * state are not seen by it.
     */
    private var useStateUtils = StateUtils().isLocalConfigOverrideEnabled()

    private var defaultEnabled = !StateUtils().isLibertyDisabled()

    private var homePageEnabled: Boolean = false

    private var srpEnabled: Boolean = false

    private val placements: List<SponsoredAdPlacement> = ArrayList<SponsoredAdPlacement>()

    /**
     * Whether liberty is enabled, read from local state or from the remote config
     */
    open fun isLibertyEnabled(): Boolean =
        if (useStateUtils) defaultEnabled else firebaseConfig.getBoolean("bLibertyEnabled")

    /**
     * In local-override mode the feature flags are never assigned here, so with liberty enabled
     * isSrpEnabled() is true && false = false; in remote mode it is bLibertyEnabled &&
     * bLibertyEnabledSrp.
     */
    open fun isSrpEnabled(): Boolean = isFeatureEnabled(srpEnabled, "bLibertyEnabledSrp")

    open fun isHomePageEnabled(): Boolean =
        isFeatureEnabled(homePageEnabled, "bLibertyEnabledHomePage")

    /**
     * A feature is enabled only when liberty itself is enabled
     */
    private fun isFeatureEnabled(isEnabled: Boolean, firebaseConfigKey: String): Boolean =
        if (useStateUtils) isLibertyEnabled() && isEnabled else isLibertyEnabled() && firebaseConfig.getBoolean(
            firebaseConfigKey
        )

    /**
     * Builds NetworkConfig
     */
    open fun createNetworkConfig(): NetworkConfig = DefaultNetworkConfig()

    private val adNetworkTypes: List<Companion.LibertyAdNetworkType> =
        listOf(Companion.LibertyAdNetworkType.DFP_PARTNERSHIP)

    /**
     * Returns the ad networks for the given search parameters
     */
    open fun getAdNetworks(parameters: SearchParameters): MutableList<AdProvider> = ArrayList()

    /**
     * Used as the base SponsoredAdConfig2 liberty config; both feature checks return false in
     * either mode.
     */
    class DisabledLibertyConfig : DefaultLibertyConfig() {
        override fun isLibertyEnabled(): Boolean = false
    }

    companion object {
        enum class LibertyAdNetworkType {
            DFP,
            DFP_PARTNERSHIP,
            DFP_PREBID,
            ADSENSE,
            AFSH,
            AFSH_NATIVE
        }
    }
}
