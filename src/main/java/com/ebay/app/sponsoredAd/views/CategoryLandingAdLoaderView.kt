/*
 * Category landing variant of the ad loader view, which adds a progress bar and creates a
 * SponsoredAdPresenter for each displayed ad.
 */
package com.ebay.app.sponsoredAd.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R
import com.ebay.app.sponsoredAd.presenter.SponsoredAdPresenter

class CategoryLandingAdLoaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SponsoredAdLoaderView(context, attrs, defStyleAttr) {
    var progressIndicator: View? = null

    /**
     * This runs after the base init has inflated its own layout, so this layout is added too and
     * adContainer is repointed to the category landing container.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.category_landing_ad_view, this, true)
        adContainer = view?.findViewById<View>(R.id.category_landing_ad_container) as ViewGroup?
        progressIndicator = view?.findViewById(R.id.progress_bar)
    }

    override fun trackImpression() {
        progressIndicator?.visibility = VISIBLE
    }

    override fun trackClick() {
        progressIndicator?.visibility = GONE
    }

    /**
     * Hides the container as well as the whole view.
     */
    override fun hideLoadingIndicator() {
        super.hideLoadingIndicator()
        adContainer?.visibility = GONE
    }

    override fun getPresenter(): SponsoredAdPresenter {
        return SponsoredAdPresenter(this)
    }
}
