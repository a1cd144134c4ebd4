/*
 * Places one shared SponsoredAdLoaderView into the pager's ad layout while its presenter is
 * active, and shows then destroys that view on destroy.
 */
package com.ebay.app.common.adDetails.pager

import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.ebay.app.common.utils.WindowUtils
import com.ebay.app.sponsoredAd.views.SponsoredAdLoaderView

open class SponsoredAdItem(private val sponsoredAdView: SponsoredAdLoaderView) : AbstractAdItem() {

    override fun attachAd(container: ViewGroup) {
        val rootView = layout ?: createLayout(container)

        // The parent check stops the same view from being added twice, since Android's addView
        // throws for a child that already has a parent.
        if (sponsoredAdView.isPresenterActive && sponsoredAdView.parent == null) {
            rootView.addView(sponsoredAdView)
            // The top margin is set to the status bar height so that the ad sits below the bar;
            // layout params that are not FrameLayout params keep their margins.
            sponsoredAdView.layoutParams = (sponsoredAdView.layoutParams ?: FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)).apply {
                if (this is FrameLayout.LayoutParams)
                    setMargins(0, WindowUtils.getInstance().getStatusBarHeight(sponsoredAdView.resources.configuration), 0, 0)
            }
            sponsoredAdView.gravity = Gravity.CENTER
            rootView.bringToFront()
        }
    }

    fun destroy() {
        sponsoredAdView.showAdView()
        sponsoredAdView.destroy()
    }
}
