package com.ebay.app.common.adDetails.pager

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ebay.app.R
import com.ebay.app.sponsoredAd.views.AdContainerView

/**
 * An abstract base class for ad items.
 */
abstract class AbstractAdItem : PagerItem {
    protected var layout: FrameLayout? = null

    /**
     * Ad items keep their layout between views, so recycling does nothing here.
     */
    override fun recycle(container: ViewGroup) {
        super.recycle(container)
    }

    override fun createView(position: Int, container: ViewGroup, clickListener: View.OnClickListener?): View {
        // createLayout stores its result in layout, so later calls return the same view and only
        // the first call builds one.
        val ret = layout ?: createLayout(container)
        // Runs on every call, even when the layout is reused, so subclasses must cope with
        // repeated attaches.
        attachAd(container)
        return ret
    }

    /**
     * Creates a new root layout. May be overridden to provide custom implementations.
     *
     * @param container The ViewPager that the layout will be attached to.
     * @return The new root view.
     */
    open fun createLayout(container: ViewGroup): FrameLayout {
        val containerView = AdContainerView(container.context)
        containerView.id = R.id.GalleryDfpAdContainer
        containerView.setBackgroundResource(R.color.windowBackground)

        layout = containerView
        return containerView
    }

    /**
     * Attach the ad to the container layout. Subclasses are responsible for resetting
     * container if needed.
     *
     * @param container The ViewPager that the ad will be attached to.
     */
    abstract fun attachAd(container: ViewGroup)

    fun setAdClickable(clickable: Boolean) {
        val adLayout = layout
        // Only AdContainerView supports this; a plain FrameLayout from a subclass is left
        // unchanged.
        if (adLayout is AdContainerView) {
            adLayout.setAdClickable(clickable)
        }
    }

    /**
     * Removes all views from the layout and clears its ads.
     */
    fun clearAds() {
        // Does nothing before a layout exists. layout stays set, so the next createView reuses the
        // emptied layout.
        layout?.apply {
            removeAllViews()

            if (this is AdContainerView) {
                clearAds()
            }
        }
    }
}
