package com.ebay.app.home

import com.ebay.app.home.extensions.getSingleAdCount
import com.ebay.app.home.models.LandingScreenWidget
import com.ebay.app.home.views.feed.HomeFeedNoAdsPresenter
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeFeedWidgetsTest {

    private class Widget(private val type: WidgetType) : LandingScreenWidget() {
        override fun getWidgetType() = type
    }

    @Test
    fun countsSingleAdCardsAndFeedAds() {
        val feed = listOf(
                Widget(LandingScreenWidget.WidgetType.SINGLE_AD_CARD),
                Widget(LandingScreenWidget.WidgetType.SPONSORED_AD_AFSN_HOME_FEED),
                Widget(LandingScreenWidget.WidgetType.SINGLE_AD_CARD))
        assertEquals(3, feed.getSingleAdCount())
        assertEquals(0, emptyList<LandingScreenWidget>().getSingleAdCount())
    }

    @Test
    fun hidingAdsResetsTheBannerFirst() {
        val calls = mutableListOf<String>()
        val presenter = HomeFeedNoAdsPresenter(object : HomeFeedNoAdsPresenter.HomeFeedNoAdsView {
            override fun showAds() { calls += "show" }
            override fun hideAds() { calls += "hide" }
            override fun clearAds() { calls += "clear" }
            override fun hideNoAdsBanner() { calls += "hideBanner" }
            override fun refreshCards() { calls += "cards" }
            override fun refreshHeader() { calls += "header" }
            override fun resetBanner() { calls += "resetBanner" }
        })
        presenter.updateAdVisibility(false)
        presenter.resetState()
        assertEquals(listOf("hideBanner", "resetBanner", "hide", "clear", "cards", "header"), calls)
    }
}
