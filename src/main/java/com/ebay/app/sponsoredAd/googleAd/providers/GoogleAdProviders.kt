// Stand-ins for the Google ad providers (DFP display and banner ads, AdSense for Search text ads):
// an ad service, which can't be had here, so every request is answered as unfilled and the slot
// moves on to its next provider.
package com.ebay.app.sponsoredAd.googleAd.providers

import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

abstract class GoogleAdProvider(paramData: SponsoredAdParams, override val providerType: ProviderType) :
    SponsoredAdProvider(paramData) {

    override fun requestAd(listener: AdListener) {
        listener.onAdSkipped()
    }
}

class GoogleDisplayAdProvider(paramData: SponsoredAdParams) : GoogleAdProvider(paramData, ProviderType.DFP)

class GoogleBannerAdProvider(paramData: SponsoredAdParams) : GoogleAdProvider(paramData, ProviderType.DFP)

class GoogleTopAdProvider(paramData: SponsoredAdParams) : GoogleAdProvider(paramData, ProviderType.ADSENSE)

class GoogleTextAdProvider(paramData: SponsoredAdParams) : GoogleAdProvider(paramData, ProviderType.ADSENSE)

class GoogleSearchAdProvider(paramData: SponsoredAdParams) : GoogleAdProvider(paramData, ProviderType.ADSENSE)
