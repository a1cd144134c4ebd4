package com.ebay.app.common.adDetails

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.Target
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.core.logging.Logger

/**
 * Loads the pictures of the ad page's gallery into their views; the label (the ad's id) names the
 * request in the log.
 */
object ImageLoaders {
    private val TAG = Logger.tagFor(ImageLoaders::class.java)

    fun loadImage(label: String?, url: String, view: ImageView, context: Context): Target<Drawable> {
        Logger.debug(TAG, "Gallery image for $label: $url")
        return GlideImageLoader.with(context).load(url).into(view)
    }

    /** The picture scaled to fit its page (the gallery's first). */
    fun loadFitImage(label: String?, url: String, view: ImageView, context: Context): Target<Drawable> {
        Logger.debug(TAG, "Gallery image (fit) for $label: $url")
        return GlideImageLoader.with(context).load(url).fitCenter().into(view)
    }
}
