/*
 * Wraps one ImageView. load fetches a URL through loadImageIfNotAlreadyLoading with Glide options
 * for center-crop, no animation, and the given error and placeholder drawables. clear delegates to
 * clearLoadingImage.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.request.RequestOptions
import com.belrevex.messageBox.extensions.clearLoadingImage
import com.belrevex.messageBox.extensions.loadImageIfNotAlreadyLoading

class ImageLoader(private val imageView : ImageView) {

    fun load(url: String, @DrawableRes errorDrawable: Int, @DrawableRes placeholderDrawable: Int) =
            imageView.loadImageIfNotAlreadyLoading(
                    url = url,
                    options = RequestOptions.centerCropTransform().dontAnimate()
                            .error(errorDrawable)
                            .placeholder(placeholderDrawable)
            )

    fun clear() = imageView.clearLoadingImage()
}
