/*
 * Gives the sponsored ad item a full-size FrameLayout drawn with a caller-supplied drawable, and
 * stores it in layout so that later createView calls reuse it instead of building another.
 */
package com.ebay.app.common.adDetails.pager

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.ebay.app.R
import com.ebay.app.sponsoredAd.views.SponsoredAdLoaderView

class BackgroundSponsoredAdItem(sponsoredAdView: SponsoredAdLoaderView, private val background: Drawable) : SponsoredAdItem(sponsoredAdView) {

    override fun createLayout(container: ViewGroup) = FrameLayout(container.context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // The qualified receiver is required, because a plain background here would read the
        // FrameLayout's own property.
        background = this@BackgroundSponsoredAdItem.background
        id = R.id.GalleryDfpAdContainer
    }.also { layout = it }
}
