package com.ebay.app.sponsoredAd.factory

import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.definitions.feed.AdProvider

/**
 * A kind of sponsored entry in a list of ads, with the providers that fill it. A hidden slot puts
 * nothing in the list.
 */
open class AdSlot(private val providers: () -> List<AdProvider>) {
    private var visible = true

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun isVisible() = visible

    fun providers(): List<AdProvider> = providers.invoke()
}

/** The home feed's text ads. */
class HomeFeedTopSlot : AdSlot({
    SponsoredAdConfig2.getInstance().createDetailAdProviders(GooglePlayServicesManager.getInstance())
})

/** The home feed's display ads. */
class HomeFeedBottomSlot : AdSlot({
    SponsoredAdConfig2.getInstance().createListingAdProviders(GooglePlayServicesManager.getInstance())
})
