/*
 * Handles a single placement: SYI_POST_SUCCESS_BOTTOM becomes a SponsoredAdItem built from
 * syiPostSuccessProviders, and every other placement becomes EmptySponsoredAd.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.models.EmptySponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.EmptyAdProvider
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

open class SyiDefinition : AdDefinition {
    override fun select(paramData: SponsoredAdParams): SponsoredAdItem {
        return when (paramData.placement) {
            SponsoredAdPlacement.SYI_POST_SUCCESS_BOTTOM -> {
                SponsoredAdItem(
                        paramData = paramData,
                        providers = *syiPostSuccessProviders(paramData)
                )
            }
            else -> EmptySponsoredAd()
        }
    }

    /**
     * The default returns one EmptyAdProvider. A subclass overrides this to supply real providers
     * for the post-success bottom slot.
     */
    open fun syiPostSuccessProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> {
        return arrayOf(EmptyAdProvider())
    }
}
