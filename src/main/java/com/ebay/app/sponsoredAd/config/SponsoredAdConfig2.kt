/*
 * Central factory and switchboard for sponsored ads: page flags and limits, the set of enabled
 * placements, and factory methods for the AdSense, liberty, default and per-page definition
 * objects. The companion returns the instance held by AppConfig, and some methods consult that
 * app-wide instance rather than this, so a subclass registered there controls liberty decisions.
 * When the liberty config reports SRP enabled, SRP ads come from the liberty ad networks plus
 * Treebay; otherwise they come from the SRP feed definitions built here.
 */
package com.ebay.app.sponsoredAd.config

import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.externalPartner.TreebayListingProvider
import com.ebay.app.externalPartner.config.TreebayConfig
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.sponsoredAd.definitions.AdDefinition
import com.ebay.app.sponsoredAd.definitions.CategoryLandingDefinition
import com.ebay.app.sponsoredAd.definitions.HomeDefinition
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.definitions.SrpDefinition
import com.ebay.app.sponsoredAd.definitions.SyiDefinition
import com.ebay.app.sponsoredAd.definitions.VipDefinition
import com.ebay.app.sponsoredAd.definitions.WatchlistAdDefinition
import com.ebay.app.sponsoredAd.definitions.ZsrpAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.AbstractAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.AdProvider
import com.ebay.app.sponsoredAd.definitions.feed.HomeFeedDisplayAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.HomeFeedTextAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.NewSrpDisplayAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.NewSrpTextAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.NewSrpTopAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.PageBasedSrpTextAdDefinition
import com.ebay.app.sponsoredAd.definitions.feed.TreebayAdProvider

open class SponsoredAdConfig2 {

    /**
     * Page level sponsored ad configuration
     */
    private var homeEnabled = false
    /**
     * Like homeEnabled, none of these flags is assigned in this class, so each is...Enabled getter
     * returns false unless a subclass overrides it.
     */
    private var srpEnabled = false
    private var vipEnabled = false
    private var zsrpEnabled = false
    private var browseEnabled = false
    private var searchEnabled = false
    private var preloadEnabled = false
    private var refreshEnabled = false
    private var debugEnabled = false
    private var libertyEnabled = false
    open fun isHomeEnabled(): Boolean = homeEnabled

    open fun isSrpEnabled(): Boolean = srpEnabled

    open fun isVipEnabled(): Boolean = vipEnabled

    open fun isZsrpEnabled(): Boolean = zsrpEnabled

    open fun isBrowseEnabled(): Boolean = browseEnabled

    open fun isSearchEnabled(): Boolean = searchEnabled

    open fun isPreloadEnabled(): Boolean = preloadEnabled

    open fun isRefreshEnabled(): Boolean = refreshEnabled

    open fun isDebugEnabled(): Boolean = debugEnabled

    /**
     * Fixed defaults exposed as open properties so subclasses can override them.
     */
    open val adsEnabled: Boolean = true

    /**
     * libertyEnabled is never set here, so this reads false unless overridden.
     */
    open val libertyEnabled2: Boolean
        get() = libertyEnabled

    open val isInterstitialEnabled: Boolean = true

    open val maxAdsPerPage: Int = 5

    open val maxAdsPerList: Int = 10

    /** Placements for which sponsored ads are enabled */
    private val placementStrategies: List<SponsoredAdPlacement> = listOf(
        SponsoredAdPlacement.HOME_FEED_NATIVE,
        SponsoredAdPlacement.SRP_TOP,
        SponsoredAdPlacement.SRP_TEXT,
        SponsoredAdPlacement.ZSRP_TOP,
        SponsoredAdPlacement.ZSRP_TEXT,
        SponsoredAdPlacement.VIP_PRECEDING_BOTTOM_TEXT,
        SponsoredAdPlacement.VIP_BOTTOM_TEXT
    )

    /**
     * A null placement gives false; otherwise the result is true only for the seven placements
     * listed above, for example SRP_TOP.
     */
    fun isPlacementEnabled(placement: SponsoredAdPlacement?): Boolean =
        placement != null && placementStrategies.contains(placement)

    /**
     * The base config hands out DisabledLibertyConfig, so with it isSrpEnabled() is false and the
     * non-liberty branches below are taken.
     */
    open fun createLibertyConfig(): DefaultLibertyConfig = DefaultLibertyConfig.DisabledLibertyConfig()

    open fun createAdSenseConfig(): AdSenseConfig = AdSenseConfig()

    open fun createSearchPlacementPolicy(): SrpDefinition = SrpDefinition()

    open fun createHomeStrategy(): AdDefinition = ZsrpAdDefinition()

    open fun createSrpStrategy(): AdDefinition = VipDefinition()

    open fun createPlacementPolicy(): HomeDefinition = HomeDefinition()

    open fun createVipStrategy(): AdDefinition = SyiDefinition()

    open fun createZsrpStrategy(): AdDefinition = WatchlistAdDefinition()

    open fun createSearchStrategy(): AdDefinition =  CategoryLandingDefinition()

    /**
     * Checks the liberty config of the app-wide instance from getInstance(), not of this object;
     * with liberty SRP off the page-based SRP text definition is returned, otherwise no
     * definitions.
     */
    open fun getPageBasedAdDefinitions(): List<AbstractAdDefinition> =
        if (getInstance().createLibertyConfig().isSrpEnabled()) emptyList() else listOf(
            PageBasedSrpTextAdDefinition()
        )

    open fun createSponsoredAdDefaultConfig(): SponsoredAdDefaultConfig =
        SponsoredAdDefaultConfig()

    open fun getFirebaseTestGroups(): Array<FirebaseTestGroup> = arrayOf()


    open fun getAdProviders(
        treeBayEnabled: Boolean,
        searchParameters: SearchParameters,
        adSenseConfig: AdSenseConfig,
        treebayConfig: TreebayConfig,
        treebayListingProvider: TreebayListingProvider,
        googlePlayServicesManager: GooglePlayServicesManager
    ): List<AdProvider> {
        val providers: MutableList<AdProvider>
        // The liberty check goes through getInstance(), while the networks come from this object's
        // createLibertyConfig().
        if (getInstance().createLibertyConfig().isSrpEnabled()) {
            providers = createLibertyConfig().getAdNetworks(searchParameters)
            // getAdNetworks must return a mutable list because Treebay is appended to it, which
            // keeps Treebay last in this branch as in the other.
            providers.add(TreebayAdProvider(treeBayEnabled, treebayListingProvider, treebayConfig))
        } else {
            // Order here is top, display, text, then Treebay; the display definition receives this
            // config's isSrpEnabled(), which is false in the base class.
            providers = mutableListOf<AdProvider>(
                NewSrpTopAdDefinition(searchParameters, googlePlayServicesManager, adSenseConfig),
                NewSrpDisplayAdDefinition(isSrpEnabled(), googlePlayServicesManager),
                NewSrpTextAdDefinition(searchParameters, googlePlayServicesManager),
                TreebayAdProvider(treeBayEnabled, treebayListingProvider, treebayConfig)
            )
        }

        return providers
    }

    open fun createListingAdProviders(googlePlayServicesManager: GooglePlayServicesManager): List<AdProvider> {
        return listOf(HomeFeedDisplayAdDefinition(googlePlayServicesManager))
    }

    open fun createDetailAdProviders(googlePlayServicesManager: GooglePlayServicesManager): List<AdProvider> {
        return listOf(HomeFeedTextAdDefinition(googlePlayServicesManager))
    }

    companion object {
        @JvmStatic
        fun getInstance(): SponsoredAdConfig2 {
            val appConfig = AppConfig.getInstance()
            return appConfig.sponsoredAdConfig
        }
    }
}
