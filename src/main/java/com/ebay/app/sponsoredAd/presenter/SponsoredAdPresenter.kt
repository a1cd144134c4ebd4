/*
 * Presenter variant that tracks an impression when loading starts, loads with loadAd without
 * showing the view or checking for a bind model, and tracks a click on each non-null load and
 * every dismissal before the base handling.
 */
package com.ebay.app.sponsoredAd.presenter

import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem

class SponsoredAdPresenter(view: BaseSponsoredAdPresenter.View2) :
    BaseSponsoredAdPresenter(view) {

    override fun load(loader: SponsoredAdItem) {
        this.loader = loader
        loadStarted = true
        view.trackImpression()
        this.loader?.loadAd(this)
    }

    override fun onAdLoaded(ad: SponsoredAd?) {
        loadStarted = true
        ad?.let {
            view.trackClick()
            super.onAdLoaded(ad)
        }
    }

    override fun onAdDismissed() {
        view.trackClick()
        super.onAdDismissed()
    }
}
