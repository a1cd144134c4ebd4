package com.ebay.app.sponsoredAd.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ebay.app.R
import com.ebay.app.sponsoredAd.googleAd.views.SponsoredAdView
import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.models.SponsoredAdParams
import com.ebay.app.sponsoredAd.presenter.BaseSponsoredAdPresenter

/**
 * A view that handles loading and displaying a SponsoredAd,
 * an interface between ad provider and view presenter
 */
open class SponsoredAdLoaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), BaseSponsoredAdPresenter.View2 {

    /**
     * Stays null until the first display call, so bindParamData and destroy do nothing before
     * then.
     */
    private var presenter: BaseSponsoredAdPresenter? = null
    var adContainer: ViewGroup? = null
    /**
     * Set by destroy(). display checks it so that an ad arriving afterwards is destroyed instead
     * of shown.
     */
    var destroyed = false
    // Notified when this view is shown or hidden.
    var adVisibilityListener: AdVisibilityListener? = null

    /**
     * Called on every display, so each ad gets a new presenter. Subclasses override it to supply a
     * different presenter type.
     */
    open fun getPresenter(): BaseSponsoredAdPresenter {
        return BaseSponsoredAdPresenter(this)
    }

    /**
     * Returns true if the presenter was initialized and actively loading an ad
     */
    val isPresenterActive: Boolean
        get() = presenter?.loadStarted ?: false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.configurable_ad_view, this, true)
        adContainer = view?.findViewById<View>(R.id.ad_container) as ViewGroup?
    }

    /**
     * Hands the ad to a new presenter to display it in this view.
     *
     * @param ad Requested ad
     * @param callback optional callback set on the ad
     */
    @JvmOverloads
    fun display(ad: SponsoredAdItem, callback: SponsoredAd.CtaClickListener? = null) {
        if (destroyed) {
            // If this view has been destroyed before the ad, destroy the ad as well.
            ad.destroy()
        } else {
            // The callback is set before the presenter receives the ad.
            ad.callback = callback
            presenter?.releaseLoader()
            presenter = getPresenter()
            presenter?.load(ad)
        }
    }

    /**
     * Sets new SponsoredAdParams
     *
     * @param paramData The params the view displays for
     */
    fun bindParamData(paramData: SponsoredAdParams) {
        presenter?.bindAdParams(paramData)
    }

    override fun startDelay(delayMillis: Long) {
        // Only the first SponsoredAdView child gets the delay. With no such child or no container,
        // this does nothing.
        adContainer?.let { it ->
            var adView: SponsoredAdView? = null
            (0 until it.childCount)
                    .map(it::getChildAt)
                    .firstOrNull { it is SponsoredAdView }
                    ?.let { adView = (it as SponsoredAdView) }
            adView?.startDelay(delayMillis)
        }
    }

    override fun hideLoadingIndicator() {
        // The whole view is hidden, not just the ad, and then the listener is told.
        visibility = GONE
        adVisibilityListener?.onAdHidden()
    }

    override fun showLoadingIndicator() {
        visibility = VISIBLE
        adVisibilityListener?.onAdShown()
    }

    override fun showAd(ad: SponsoredAd) {
        ad.adView?.let { adView ->
            adContainer?.addView(adView as View)
            adView.setAd(ad)
        }
    }

    /**
     * Destroys every SponsoredAdView child before removing all children, so old ad views are
     * released and the container is left empty.
     */
    override fun showAdView() {
        adContainer?.let { container ->
            (0 until container.childCount)
                    .map(container::getChildAt)
                    .filter { it is SponsoredAdView }
                    .forEach { (it as SponsoredAdView).destroy() }
        }
        adContainer?.removeAllViews()
    }

    override fun hideAdView() { }

    override fun trackImpression() { }
    override fun trackClick() { }

    open fun destroy() {
        // Releases the presenter's loader first. After the flag is set, any later display destroys
        // its ad.
        presenter?.releaseLoader()
        destroyed = true
    }

    /**
     * Callback interface for ad view visibility.
     */
    interface AdVisibilityListener {
        fun onAdShown()
        fun onAdHidden()
    }
}
