/*
 * Maps the three category-landing placements to a SponsoredAdItem built from that slot's
 * providers. Any other placement maps to EmptySponsoredAd. select switches on paramData.placement
 * and calls one open hook per placement. Each hook here returns a single EmptyAdProvider, so a
 * subclass must override the hooks to supply real providers. The array a hook returns is spread
 * into SponsoredAdItem's vararg providers, keeping its order.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.models.EmptySponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.EmptyAdProvider
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

open class CategoryLandingDefinition : AdDefinition {
    /**
     * Placements outside these three, including ones served by other definitions, return
     * EmptySponsoredAd instead of raising an error.
     */
    override fun select(paramData: SponsoredAdParams): SponsoredAdItem {
        return when (paramData.placement) {
            SponsoredAdPlacement.CATEGORY_LANDING_DISPLAY -> {
                SponsoredAdItem(
                    paramData = paramData,
                    providers = *categoryLandingDisplayProviders(paramData)
                )
            }
            SponsoredAdPlacement.CATEGORY_LANDING_PARTNERSHIP_TOP -> {
                SponsoredAdItem(
                    paramData = paramData,
                    providers = *categoryLandingPartnershipTopProviders(paramData)
                )
            }
            SponsoredAdPlacement.CATEGORY_LANDING_PARTNERSHIP_BOTTOM -> {
                SponsoredAdItem(
                    paramData = paramData,
                    providers = *categoryLandingPartnershipBottomProviders(paramData)
                )
            }
            else -> EmptySponsoredAd()
        }
    }

    open fun categoryLandingDisplayProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun categoryLandingPartnershipTopProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun categoryLandingPartnershipBottomProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }
}
