/*
 * Supplies a ZoomImageView for zoomable pagers through createZoomView and tracks that view in
 * zoomView. Each createZoomView call first recycles, which clears the previous view's Glide
 * request and detaches that view from its parent. It then builds a fresh view wired to the tap and
 * zoom listeners. The image starts as FIT_IF_BIGGER and switches to FIT_TO_SCREEN once the load
 * callback reports success.
 */
package com.ebay.app.common.adDetails.pager

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.glide.GlideTargets
import com.ebay.app.common.glide.RequestCallback
import com.ebay.app.common.widgets.ZoomImageView
import com.ebay.app.common.widgets.ZoomImageViewBase

/**
 * Extension on [ImagePagerItem] for pagers with zoom functionality.
 */
class ZoomImageItem(imageUrl: String,
                    private val tapListener: ZoomImageView.OnZoomChangeListener,
                    private val zoomListener: ZoomImageView.OnZoomGestureListener,
                    private val background: Drawable
) : ImagePagerItem(imageUrl) {
    private var zoomView: ZoomImageView? = null

    fun createZoomView(position: Int, container: ViewGroup, currentIndex: Int) : View{
        recycle(container)

        return ZoomImageView(container.context).apply {
            setSingleTapListener(tapListener)
            setZoomListener(zoomListener)
            displayType = ZoomImageViewBase.DisplayType.FIT_IF_BIGGER
            setBackground(this@ZoomImageItem.background)
            setUrl(imageUrl)
            // The view is stored before the load starts, so recycle can clear it even while the
            // load is still in flight.
            this@ZoomImageItem.zoomView = this

            val glideRequest = GlideImageLoader.with(this)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(GenericTransitionOptions.withNoTransition())
                    .priority(if (position == currentIndex) Priority.IMMEDIATE else Priority.NORMAL)

            glideRequest.listener(GlideTargets.create(this, object : RequestCallback {
                override fun onLoaded() {
                    this@apply.displayType = ZoomImageViewBase.DisplayType.FIT_TO_SCREEN
                }
            }))
                    .into(this)
        }
    }

    override fun recycle(container: ViewGroup) {
        // Recycling the view
        zoomView?.apply {
            GlideImageLoader.with(this).clear(this)
            (parent as? ViewGroup)?.removeView(this)
        }

        zoomView = null
    }
}
