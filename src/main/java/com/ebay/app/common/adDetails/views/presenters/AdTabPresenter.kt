/*
 * Fills the ad details tab with the ad's sponsored slots, choosing web-view slots before banner
 * slots, each gated by its own config flag, and hides the tab when neither applies.
 */
package com.ebay.app.common.adDetails.views.presenters

import android.view.View
import com.ebay.app.common.adDetails.views.AdDetailsAdTab
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.models.ad.adTabs.AdSlot
import com.ebay.app.common.models.ad.adTabs.getAllBannerAdSlots
import com.ebay.app.common.models.ad.adTabs.getAllWebViewAdSlots
import com.ebay.app.common.models.ad.adTabs.hasBannerAdSlots
import com.ebay.app.common.models.ad.adTabs.hasWebViewAdSlots
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.models.DfpParamData

class AdTabPresenter(
    private val adDetailsTab: AdDetailsAdTab,
    private val adConfig: SponsoredAdConfig2 = SponsoredAdConfig2.defaultConfig()
) {

    /**
     * Views are cleared first so a rebind never keeps slots from an earlier ad. Branch order
     * matters: with preload on and web-view slots present, banners are skipped even if present.
     * With preload on but no web-view slots, the banner check still runs.
     */
    fun bind(ad: Ad, keywords: String?) {
        val adSlots = ad.adSlots
        adDetailsTab.removeAllViews()
        when {
            adConfig.isPreloadEnabled && adSlots.hasWebViewAdSlots() -> {
                showWebViewSlots(adSlots.getAllWebViewAdSlots())
            }
            adConfig.isSearchEnabled && adSlots.hasBannerAdSlots() -> {
                showBannerSlots(adSlots.getAllBannerAdSlots(), createSponsoredAd(ad, keywords))
            }
            else -> adDetailsTab.visibility = View.GONE
        }
    }

    /**
     * Visibility is set explicitly because an earlier bind may have left the tab GONE.
     */
    private fun showWebViewSlots(webViewSlots: List<AdSlot>) {
        adDetailsTab.showWebViewSlots(webViewSlots)
        adDetailsTab.visibility = View.VISIBLE
    }

    private fun showBannerSlots(bannerSlots: List<AdSlot>, sponsoredAd: DfpParamData) {
        adDetailsTab.showBannerSlots(bannerSlots, sponsoredAd)
        adDetailsTab.visibility = View.VISIBLE
    }

    /**
     * This is built only in the banner branch. The keywords are assigned as given, including null.
     */
    private fun createSponsoredAd(ad: Ad, keywords: String?) =
        DfpParamData(SponsoredAdPlacement.VIP_ADVERTISING_TAB, ad).also {
            it.keyword = keywords
        }
}
