/*
 * Resolves the four home-screen placements to a SponsoredAdItem, each through its own open
 * provider hook; every other placement yields EmptySponsoredAd. select reads only
 * paramData.placement to choose the branch and passes the whole paramData to the hook. By default
 * each hook returns one EmptyAdProvider, so real providers come only from subclasses that override
 * the hooks.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.models.EmptySponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.EmptyAdProvider
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

open class HomeDefinition : AdDefinition {
    /**
     * Only the four HOME_ values produce providers. A params object built for another screen, such
     * as SRP_TEXT, is not rejected and comes back as EmptySponsoredAd.
     */
    override fun select(paramData: SponsoredAdParams): SponsoredAdItem {
        return when (paramData.placement) {
            SponsoredAdPlacement.HOME_ABOVE_THE_FOLD -> {
                SponsoredAdItem(
                    paramData = paramData,
                    providers = *homeAboveTheFoldProviders(paramData)
                )
            }
            SponsoredAdPlacement.HOME_BELOW_THE_FOLD -> {
                SponsoredAdItem(
                    paramData = paramData,
                    providers = *homeBelowTheFoldProviders(paramData)
                )
            }
            SponsoredAdPlacement.HOME_FEED_DISPLAY -> {
                SponsoredAdItem(
                    paramData = paramData,
                    providers = *homeFeedDisplayProviders(paramData)
                )
            }
            SponsoredAdPlacement.HOME_FEED_NATIVE -> {
                SponsoredAdItem(
                    paramData = paramData,
                    providers = *homeFeedNativeProviders(paramData)
                )
            }
            else -> EmptySponsoredAd()
        }
    }

    /**
     * The default returns one EmptyAdProvider, so a non-overridden slot still builds an item with
     * exactly one provider. An override replaces this array wholesale.
     */
    open fun homeAboveTheFoldProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun homeBelowTheFoldProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun homeFeedDisplayProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun homeFeedNativeProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }
}
