/*
 * A recycler row that shows a sponsored ad. Each bind creates a fresh presenter, loads the item
 * into it and binds its parameters. The presenter then calls back through the View2 methods to
 * place or clear an ad view. The row's own ViewGroup is the container, so showing an ad swaps its
 * children and hiding removes them all. recycle clears the row and asks the presenter to show
 * loading, while startDelay and showPostAdCta act on whatever children the container holds at that
 * moment.
 */
package com.ebay.app.sponsoredAd.viewholders

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ebay.app.R
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter
import com.ebay.app.common.adapters.viewholders.AdViewHolder
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.postAd.activities.PostActivity
import com.ebay.app.sponsoredAd.googleAd.views.SponsoredAdView
import com.ebay.app.sponsoredAd.models.SponsoredAd
import com.ebay.app.sponsoredAd.models.SponsoredAdItem
import com.ebay.app.sponsoredAd.presenter.BaseSponsoredAdPresenter
import com.ebay.core.logging.Logger

open class SponsoredAdViewHolder(view: ViewGroup) : AdViewHolder<SponsoredAdItem>(view),
        BaseSponsoredAdPresenter.View2 {
    private var presenter: BaseSponsoredAdPresenter? = null
    private var adContainer: ViewGroup? = view

    private fun createPresenter(): BaseSponsoredAdPresenter {
        return BaseSponsoredAdPresenter(this)
    }

    override fun getDisplayType(): AdListRecyclerViewAdapter.DisplayType = AdListRecyclerViewAdapter.DisplayType.SPONSORED_AD

    override fun bind(ad: SponsoredAdItem) {
        Log.i(TAG, "display: $adapterPosition")

        // A new presenter is made on every bind, replacing the reference to the one from the
        // previous bind.
        presenter = createPresenter()
        presenter?.load(ad)

        presenter?.bindAdParams(ad.paramData)
    }

    fun onPause() {}
    /**
     * The loading states change nothing visible here. Both only ask the container to lay out
     * again.
     */
    override fun hideLoadingIndicator() {
        adContainer?.requestLayout()
    }

    override fun showLoadingIndicator() {
        adContainer?.requestLayout()
    }

    // The row is the ad's container, so it is always shown.
    override fun showAdView() {}

    /**
     * This removes every child, including any prompt that showPostAdCta added.
     */
    public override fun hideAdView() {
        adContainer?.removeAllViews()
        adContainer?.requestLayout()
    }

    /**
     * An ad with no view is ignored. The cast throws if the ad view is not an Android View.
     */
    override fun showAd(ad: SponsoredAd) {
        Log.i(TAG, "showAdView: $adapterPosition")

        val adView = ad.adView
        if (adView != null) {
            adView.setAd(ad)
            val view = adView as View
            // A view that already has a parent is left where it is, because addView would throw on
            // it. In that case this row keeps its current children.
            if (view.parent == null) {
                adContainer?.removeAllViews()
                adContainer?.addView(view)
            }
        }
    }

    /**
     * Clears the row, then asks the presenter to show loading. If bind has never run there is no
     * presenter, so only the clearing happens.
     */
    fun recycle() {
        hideAdView()
        presenter?.showLoading()
    }

    override fun trackImpression() {}
    override fun trackClick() {}

    /**
     * Only the first SponsoredAdView child receives the delay. If the container holds none, the
     * call has no effect.
     */
    override fun startDelay(delayMillis: Long) {
        adContainer?.let { container ->

            var postAdChild: SponsoredAdView? = null

            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is SponsoredAdView) {
                    postAdChild = child
                    break
                }
            }

            postAdChild?.startDelay(delayMillis)
        }
    }

    /**
     * The prompt is appended after any existing children, so each call adds another one.
     */
    fun showPostAdCta() {
        adContainer?.let {

            // The view is inflated with the container as parent so it gets that parent's layout
            // params, then added explicitly.
            val adPostCTA = LayoutInflater.from(context)
                    .inflate(R.layout.new_post_ad_cta, it, false)
            it.addView(adPostCTA)
            adPostCTA.setOnClickListener {
                // The post screen opens only if ContextUtils.getActivity returns an activity. When
                // it returns null, a click does nothing.
                val activity = ContextUtils.getActivity(context)
                activity?.let {
                    val intent = Intent(activity, PostActivity::class.java)
                    activity.startActivity(intent)
                }
            }
        }
    }

    companion object {
        /**
         * Tag used by the Log.i calls in bind and showAd.
         */
        private val TAG = Logger.tagFor(SponsoredAdViewHolder::class.java)
    }
}
