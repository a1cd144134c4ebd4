/*
 * Builds a new UrlImageView on each createView call and starts a Glide load into it through
 * ImageLoaders. The returned target is kept in request so that recycle can clear it. createView
 * calls recycle first, so each item tracks at most one pending request; when nothing is pending,
 * recycle only resets the field.
 */
package com.ebay.app.common.adDetails.pager

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.target.Target
import com.ebay.app.R
import com.ebay.app.common.adDetails.ImageLoaders
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.widgets.UrlImageView

/**
 * Simple [PagerItem] implementation which shows an image view in the pager.
 */
open class ImagePagerItem(val imageUrl: String, private val label: String? = null, private val fitImage: Boolean = false) : PagerItem {
    private var request: Target<Drawable>?= null

    override fun createView(position: Int, container: ViewGroup, listener: View.OnClickListener?): View {
        // Release any previous request before creating a new view.
        recycle(container)

        val imageView = (UrlImageView(container.context)).apply {
            id = R.id.vip_image_view_pager_item
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener(listener)
            setBackgroundResource(R.color.windowBackground)
            setUrl(imageUrl)
        }
        // fitImage chooses loadFitImage over loadImage, and both receive the same label, URL, view
        // and context.
        request = if (fitImage){
            ImageLoaders.loadFitImage(label, imageUrl, imageView, container.context)
        }else {
            ImageLoaders.loadImage(label, imageUrl, imageView, container.context)
        }

        return imageView
    }

    override fun recycle(container: ViewGroup) {
        request?.run {
            GlideImageLoader.with(container.context).clear(this)
        }

        request = null
    }
}
