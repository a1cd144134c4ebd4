/*
 * Supplies Google providers for three VIP slots by overriding the VipDefinition hooks. The bottom
 * text slot gets a search-ad provider, while bottom display and gallery each get a banner
 * provider.
 */
package com.ebay.app.sponsoredAd.definitions

import com.ebay.app.sponsoredAd.googleAd.providers.GoogleBannerAdProvider
import com.ebay.app.sponsoredAd.googleAd.providers.GoogleSearchAdProvider
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.providers.SponsoredAdProvider

class GoogleNewSrpAdDefinition : VipDefinition() {
    public override fun vipBottomTextProviders(paramData: SponsoredAdParams) : Array<SponsoredAdProvider> = arrayOf(GoogleSearchAdProvider(paramData))
    /**
     * Bottom display and gallery use the same provider type, but each call constructs a new
     * instance, so the two slots never share one object.
     */
    public override fun vipBottomDisplayProviders(paramData: SponsoredAdParams) : Array<SponsoredAdProvider> = arrayOf(GoogleBannerAdProvider(paramData))
    public override fun vipGalleryProviders(paramData: SponsoredAdParams) : Array<SponsoredAdProvider> = arrayOf(GoogleBannerAdProvider(paramData))
}
