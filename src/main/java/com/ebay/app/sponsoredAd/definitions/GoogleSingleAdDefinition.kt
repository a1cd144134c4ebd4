/*
 * Makes the home below-the-fold slot use one Google display provider built from the request
 * params, leaving other HomeDefinition hooks inherited.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.googleAd.providers.GoogleDisplayAdProvider
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

class GoogleSingleAdDefinition : HomeDefinition() {
    public override fun homeBelowTheFoldProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleDisplayAdProvider(paramData))
}
