/*
 * Plugs a Google display provider into both watchlist placements; WatchlistAdDefinition.select
 * spreads each one-element array into a SponsoredAdItem, replacing the EmptyAdProvider defaults.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.googleAd.providers.GoogleDisplayAdProvider
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

class GoogleWatchlistAdDefinition : WatchlistAdDefinition() {

    override fun getInlineProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleDisplayAdProvider(paramData))

    override fun getStickyProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleDisplayAdProvider(paramData))
}
