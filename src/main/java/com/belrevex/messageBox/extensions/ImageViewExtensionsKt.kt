/*
 * Wraps Glide loading for ImageViews, tagging each view with the URL it is loading. Requests are
 * skipped when the hosting activity is finishing or destroyed.
 */
package com.belrevex.messageBox.extensions

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.belrevex.messageBox.R

internal fun ImageView.loadImageIfNotAlreadyLoading(
    url: String,
    options: RequestOptions = RequestOptions(),
    with: (RequestManager.() -> RequestBuilder<*>?) = { asDrawable() }
) {
    // The tag holds the last requested URL, so calling again with the same URL does nothing until
    // clearLoadingImage resets the tag.
    if (this.getTag(R.id.mb_id_loadingImageTag) != url) {
        this.setTag(R.id.mb_id_loadingImageTag, url)
        getGlideRequestManager()
            ?.applyDefaultRequestOptions(options)
            ?.with()
            ?.load(url)
            ?.into(this)
    }
}

internal fun ImageView.clearLoadingImage() {
    with(getGlideRequestManager()) {
        this?.clear(this@clearLoadingImage)
    }
    setImageDrawable(null)
    setTag(R.id.mb_id_loadingImageTag, null)
}

internal fun ImageView.getGlideRequestManager(): RequestManager? {
    // Returns null for a finishing or destroyed activity. An IllegalArgumentException from
    // Glide.with also yields null, so callers' safe calls turn the load or clear into a no-op.
    if ((context as? Activity)?.run {
            isFinishing || isDestroyed
        } == true) return null
    return try {
        Glide.with(this)
    } catch (ex: IllegalArgumentException) {
        null
    }
}
