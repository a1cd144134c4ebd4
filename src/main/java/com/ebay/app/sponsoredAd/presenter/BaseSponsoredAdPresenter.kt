package com.ebay.app.sponsoredAd.presenter

import com.ebay.app.sponsoredAd.config.SponsoredAdConfig2
import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams

/**
 * A sponsored ad presenter is bound to an ad view and tracks the state of loading
 * sponsored ad content through a [SponsoredAdItem] loader.
 */
open class BaseSponsoredAdPresenter(
    val view: View2,
    private val sponsoredAdConfig: SponsoredAdConfig2 = SponsoredAdConfig2.getInstance()
) : SponsoredAd.SponsoredAdFetchCallback {

    protected var loader: SponsoredAdItem? = null

    var loadStarted: Boolean = false
        protected set

    private var adParams: SponsoredAdParams? = null
    /**
     * Set once an ad has arrived and never cleared here; it decides which delay later bindAdParams
     * calls use.
     */
    private var hasLoadedAd = false
    private var delayMillis: Long = 0

    /**
     * Starts loading sponsored ad content with the given loader.
     */
    open fun load(loader: SponsoredAdItem) {
        this.loader = loader
        loadStarted = true

        view.showAdView()

        // determine if the loader requires a bind model
        if (loader.requiresBindModel()) {
            loader.loadWithBindModel(callback = this)
        } else {
            loader.loadAd(this)
        }
    }

    override fun onAdLoaded(ad: SponsoredAd?) {
        loadStarted = true
        // After releaseLoader has cleared the loader, a late callback's ad is dropped so nothing
        // is shown from a destroyed loader.
        val adOrNull = if (loader == null) null else ad

        adOrNull?.let {
            hasLoadedAd = true
            view.showAdView()
            view.showAd(it)
            view.showLoadingIndicator()
            // Scheduling does nothing until bindAdParams has supplied params whose placement is
            // enabled.
            scheduleAdShow()
        }
    }

    override fun onAdDismissed() {
        loader?.let {
            if (it.shouldCollapseOnFailure()) {
                view.hideLoadingIndicator()
                view.hideAdView()
            } else {
                view.showLoadingIndicator()
            }
        }
        // The loader is released whether or not one was present; a second call is harmless because
        // loader is already null.
        releaseLoader()
    }

    /**
     * Binds the presenter to a sponsored ad placement param and schedules the ad to be shown
     * if its placement is enabled.
     */
    fun bindAdParams(param: SponsoredAdParams) {
        adParams = param
        // Example: binding before any ad loaded gives a 1500 ms delay; binding after an ad loaded
        // gives 0 ms.
        delayMillis = if (hasLoadedAd) AD_DELAY_BTF else AD_DELAY_DEFAULT
        scheduleAdShow()
    }

    fun releaseLoader() {
        loader?.destroy()
        loader = null
    }

    fun showLoading() {
        loadStarted = true
        view.showLoadingIndicator()
    }

    private fun scheduleAdShow() {
        adParams?.let {
            // A null placement counts as disabled.
            if (sponsoredAdConfig.isPlacementEnabled(adParams?.placement)) {
                view.startDelay(delayMillis)
            }
        }
    }

    companion object {
        // Delay before showing an ad that has not loaded yet
        const val AD_DELAY_DEFAULT: Long = 1500
        const val AD_DELAY_BTF: Long = 0
    }

    interface View2 {
        fun startDelay(delayMillis: Long)
        fun showAd(ad: SponsoredAd)
        fun showLoadingIndicator()
        fun hideLoadingIndicator()
        fun showAdView()
        fun hideAdView()
        fun trackImpression()
        fun trackClick()
    }
}
