/*
 * Maps the seven VIP placements to a SponsoredAdItem, each built from its own open provider hook,
 * and maps every other placement to EmptySponsoredAd. select reads paramData.placement to pick the
 * hook and hands the full paramData to it, so a hook can use whatever the factory stored, such as
 * the listing Ad for the text slots. Every hook defaults to a single EmptyAdProvider spread into
 * SponsoredAdItem's vararg providers. Real providers therefore come only from subclasses.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.models.EmptySponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.EmptyAdProvider
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

open class VipDefinition : AdDefinition {
    /**
     * Each VIP value matches exactly one branch. The two text slots, VIP_PRECEDING_BOTTOM_TEXT and
     * VIP_BOTTOM_TEXT, have separate hooks, and so do the two partnership slots. Overriding one
     * hook therefore never affects its sibling.
     */
    override fun select(paramData: SponsoredAdParams): SponsoredAdItem {
        return when (paramData.placement) {
            SponsoredAdPlacement.VIP_PRECEDING_BOTTOM_TEXT -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *vipPrecedingBottomTextProviders(paramData)
                )
            }
            SponsoredAdPlacement.VIP_BOTTOM_TEXT -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *vipBottomTextProviders(paramData)
                )
            }
            SponsoredAdPlacement.VIP_BOTTOM_DISPLAY -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *vipBottomDisplayProviders(paramData)
                )
            }
            SponsoredAdPlacement.VIP_ADVERTISING_TAB -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *vipAdvertisingTabProviders(paramData)
                )
            }
            SponsoredAdPlacement.VIP_GALLERY -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *vipGalleryProviders(paramData)
                )
            }
            SponsoredAdPlacement.VIP_PARTNERSHIP_BOTTOM -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *vipPartnershipBottomProviders(paramData)
                )
            }
            SponsoredAdPlacement.VIP_PARTNERSHIP_TOP -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *vipPartnershipTopProviders(paramData)
                )
            }
            else -> {
                // Non-VIP placements, such as SRP or home ones, land here and produce an
                // EmptySponsoredAd.
                EmptySponsoredAd()
            }
        }
    }

    /**
     * Params for this slot come from vipPrecedingBottomTextAd, which always carries a non-null
     * listing Ad, so an override can base its providers on that listing.
     */
    open fun vipPrecedingBottomTextProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun vipBottomTextProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    /**
     * Params built by vipBottomDisplayAd reach this hook with num fixed at 2.
     */
    open fun vipBottomDisplayProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun vipAdvertisingTabProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun vipGalleryProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun vipPartnershipBottomProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }

    open fun vipPartnershipTopProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }
}
