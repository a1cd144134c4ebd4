/*
 * Passes ad visibility changes and feed resets straight to its view, which decides how each call
 * renders.
 */
package com.ebay.app.home.views.feed

class HomeFeedNoAdsPresenter
(private val homeFeedNoAdsView: HomeFeedNoAdsView) {

    interface HomeFeedNoAdsView {
        fun showAds()
        fun hideAds()
        fun clearAds()
        fun hideNoAdsBanner()
        fun refreshCards()
        fun refreshHeader()
        fun resetBanner()
    }

    fun updateAdVisibility(showAd: Boolean) {
        // The banner is hidden and reset before either branch, so showing and hiding ads both
        // start without it.
        homeFeedNoAdsView.hideNoAdsBanner()
        homeFeedNoAdsView.resetBanner()
        if (showAd) {
            homeFeedNoAdsView.showAds()
        } else {
            homeFeedNoAdsView.hideAds()
        }
    }

    fun resetState() {
        homeFeedNoAdsView.clearAds()
        homeFeedNoAdsView.refreshCards()
        homeFeedNoAdsView.refreshHeader()
    }
}
