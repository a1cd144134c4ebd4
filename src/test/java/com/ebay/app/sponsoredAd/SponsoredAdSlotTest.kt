/*
 * Builds two SponsoredAdLoaderView slots in a bare activity. One is fed the strategy the SRP
 * config makes for the VIP advertising tab, and the other a GoogleNewSrpAdDefinition for the VIP
 * bottom display. Both must report hidden and end up GONE. Every slot appends its visibility
 * callbacks to the one shown list, so the list's order follows the order of the display calls and
 * of the callbacks.
 */
package com.ebay.app.sponsoredAd

import android.app.Activity
import android.view.View
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.definitions.GoogleNewSrpAdDefinition
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.factory.SponsoredAdParamsFactory
import com.ebay.app.sponsoredAd.models.DfpParamData
import com.ebay.app.sponsoredAd.views.SponsoredAdLoaderView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Sponsored ads and A/B tests: an ad page's sponsored slot asks its providers in order; with every ad service unfilled it
 * collapses (and says so).
 */
@RunWith(RobolectricTestRunner::class)
class SponsoredAdSlotTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * One entry per callback from any slot: true when shown, false when hidden.
     */
    private val shown = mutableListOf<Boolean>()

    private fun slot() = SponsoredAdLoaderView(activity).apply {
        adVisibilityListener = object : SponsoredAdLoaderView.AdVisibilityListener {
            override fun onAdShown() { shown += true }
            override fun onAdHidden() { shown += false }
        }
    }

    @Test
    fun unfilledSlotsOfTheAdPageCollapse() {
        val tab = slot()
        tab.display(SponsoredAdConfig2.getInstance().createSrpStrategy()
                .select(SponsoredAdParamsFactory.vipAdvertisingTabAd(DfpParamData(SponsoredAdPlacement.VIP_ADVERTISING_TAB), 0, activity)))
        val bottom = slot()
        bottom.display(GoogleNewSrpAdDefinition().select(SponsoredAdParamsFactory.vipBottomDisplayAd(DfpParamData(SponsoredAdPlacement.VIP_BOTTOM_DISPLAY), activity)))

        // Exactly two entries: each slot hid once, and neither was reported shown along the way.
        assertEquals(listOf(false, false), shown)
        assertEquals(View.GONE to View.GONE, tab.visibility to bottom.visibility)
    }
}
