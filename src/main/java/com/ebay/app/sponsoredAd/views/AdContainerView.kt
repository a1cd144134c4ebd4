package com.ebay.app.sponsoredAd.views

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The gallery page that holds a sponsored ad. Only the selected page's ad takes touches; on the
 * others the container keeps them, so a half-visible ad can't be clicked.
 */
class AdContainerView(context: Context) : FrameLayout(context) {
    private var adClickable = true

    fun setAdClickable(clickable: Boolean) {
        adClickable = clickable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !adClickable

    /**
     * Destroys the sponsored ad views this container holds and removes them.
     */
    fun clearAds() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? SponsoredAdLoaderView)?.destroy()
        }
        removeAllViews()
    }
}
