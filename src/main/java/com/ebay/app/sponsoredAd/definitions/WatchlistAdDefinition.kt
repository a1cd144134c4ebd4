/*
 * Maps a watchlist request to a SponsoredAdItem by its placement. select calls the inline or
 * sticky hook, spreads the returned providers as varargs, and falls back to EmptySponsoredAd for
 * any other placement. Subclasses override the two open hooks.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement.WATCHLIST_INLINE_BOTTOM
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement.WATCHLIST_STICKY_BOTTOM
import com.ebay.app.sponsoredAd.models.EmptySponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.EmptyAdProvider
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

open class WatchlistAdDefinition : AdDefinition {

    /**
     * Either watchlist placement always yields a SponsoredAdItem, even with only default
     * providers; a placement such as ZSRP_TOP passed here hits else and gets EmptySponsoredAd.
     */
    override fun select(paramData: SponsoredAdParams): SponsoredAdItem = when(paramData.placement) {
        WATCHLIST_INLINE_BOTTOM -> SponsoredAdItem(paramData, *getInlineProviders(paramData))
        WATCHLIST_STICKY_BOTTOM -> SponsoredAdItem(paramData, *getStickyProviders(paramData))
        else -> EmptySponsoredAd()
    }

    /**
     * Each default returns one EmptyAdProvider rather than an empty array, so the built item never
     * has zero providers.
     */
    open fun getInlineProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(EmptyAdProvider())

    open fun getStickyProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(EmptyAdProvider())
}
