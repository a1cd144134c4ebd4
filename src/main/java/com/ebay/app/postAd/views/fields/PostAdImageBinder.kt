/*
 * Fills an image scroller view from the posting ad's pictures, then shows an add button while room
 * for more photos remains; postingAd must be set on the view before refreshPictures runs.
 */
package com.ebay.app.postAd.views.fields

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.postAd.views.ImageScrollerContract
import java.io.File

class PostAdImageBinder(private var view: ImageScrollerContract, private var appConfig: DefaultAppConfig) {

    fun refreshPictures() {
        view.apply {
            removeAllViews()

            assert(postingAd != null) { "PostingAd can not be null! Please set it." }

            val pictures = postingAd!!.pictures
            pictures.forEach {
                (it.detailsUrl ?: it.papiImageUrl)?.let { url -> setAdImageWithUrl(url) }
                it.localPath?.run {
                    setAdImageWithFile(File(this))
                }
            }

            // With maxPhotos of 10, nine pictures still show the button and ten hide it.
            if (pictures.size < appConfig.postAdConfig.maxPhotos) {
                showAddButton()
            }

            updateView()
        }
    }
}
