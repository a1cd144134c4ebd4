package com.ebay.app.postAd.views

import com.ebay.app.common.models.ad.Ad
import java.io.File

/**
 * The strip of the ad's photos as PostAdImageBinder fills it: one tile per picture (by its url or
 * its local file), then the add button while more pictures fit.
 */
interface ImageScrollerContract {
    val postingAd: Ad?

    fun removeAllViews()

    fun setAdImageWithUrl(url: String)

    fun setAdImageWithFile(file: File)

    fun showAddButton()

    fun scrollToEnd()

    /** After a refresh the strip shows its end: the newest picture and the add button. */
    fun updateView() = scrollToEnd()
}
