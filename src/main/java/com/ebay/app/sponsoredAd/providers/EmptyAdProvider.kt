/*
 * A provider of type EMPTY that never yields an ad: it passes every load check, then reports
 * onAdSkipped.
 */
package com.ebay.app.sponsoredAd.providers

import com.ebay.app.sponsoredAd.factory.SponsoredAdParamsFactory

class EmptyAdProvider : SponsoredAdProvider(SponsoredAdParamsFactory.srpDisplayDefaultAd()) {
    override val providerType: ProviderType
        get() = ProviderType.EMPTY

    override fun requestAd(listener: AdListener) {
        listener.onAdSkipped()
    }
}
