/*
 * Routes a ZSRP request to its providers by placement. select matches ZSRP_TOP, ZSRP_DISPLAY or
 * ZSRP_TEXT to the matching open hook and wraps the spread array in a SponsoredAdItem, while every
 * other placement gets EmptySponsoredAd. Each hook defaults to a single EmptyAdProvider, so a
 * subclass overrides only the slots it fills.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement.ZSRP_DISPLAY
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement.ZSRP_TEXT
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement.ZSRP_TOP
import com.ebay.app.sponsoredAd.models.EmptySponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.EmptyAdProvider
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

open class ZsrpAdDefinition : AdDefinition {

    /**
     * A new ZSRP placement needs its own branch here; otherwise it falls to else and gets
     * EmptySponsoredAd even if a subclass adds a hook for it.
     */
    override fun select(paramData: SponsoredAdParams): SponsoredAdItem = when (paramData.placement) {
        ZSRP_TOP -> SponsoredAdItem(paramData, *getTopProviders(paramData))
        ZSRP_DISPLAY -> SponsoredAdItem(paramData, *getDisplayProviders(paramData))
        ZSRP_TEXT -> SponsoredAdItem(paramData, *getTextProviders(paramData))
        else -> EmptySponsoredAd()
    }

    /**
     * Returning a non-empty default keeps every item built for a known placement with at least one
     * provider.
     */
    open fun getTopProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(EmptyAdProvider())

    open fun getDisplayProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(EmptyAdProvider())

    open fun getTextProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(EmptyAdProvider())

}
