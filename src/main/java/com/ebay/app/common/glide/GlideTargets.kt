package com.ebay.app.common.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

object GlideTargets {

    /**
     * A listener for a request into [view] that tells [callback] once the image is ready. Glide
     * still puts the image (or the error drawable) in place itself.
     */
    @JvmStatic
    fun create(view: ImageView, callback: RequestCallback?): RequestListener<Drawable> =
        object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                callback?.onLoaded()
                return false
            }
        }
}
