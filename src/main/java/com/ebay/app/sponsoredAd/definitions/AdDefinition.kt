package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams

/**
 * Picks, for a slot's params, the sponsored ad and the providers that fill it.
 */
interface AdDefinition {
    fun select(paramData: SponsoredAdParams): SponsoredAdItem
}
