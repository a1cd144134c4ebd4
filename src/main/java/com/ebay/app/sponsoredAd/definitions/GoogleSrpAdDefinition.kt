/*
 * Fills three SRP slots with Google providers: top and text each get a text-ad provider, and
 * display gets a display-ad provider, each built anew from the given params.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.googleAd.providers.GoogleDisplayAdProvider
import com.ebay.app.sponsoredAd.googleAd.providers.GoogleTextAdProvider
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

class GoogleSrpAdDefinition : SrpDefinition() {

    /**
     * Top and text share a provider type but never an instance.
     */
    public override fun srpTopProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleTextAdProvider(paramData))

    public override fun srpTextProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleTextAdProvider(paramData))

    public override fun srpDisplayProviders(paramData: SponsoredAdParams): Array<SponsoredAdProvider> = arrayOf(GoogleDisplayAdProvider(paramData))
}
