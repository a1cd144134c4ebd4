/*
 * Chooses how a picture is shown: a URL first, then a local file path, else a placeholder; it then
 * applies the picture's icon and browse flags. Clicks are forwarded to the view unchanged.
 */
package com.ebay.app.postAd.views.photopreview.presenter

import com.ebay.app.postAd.models.AdPicture2

class PhotoPreviewPresenter(private val view: View2) {

    /**
     * If both a URL and a file path are set, the URL wins and the file is ignored.
     */
    fun bind(adPicture: AdPicture2) {
        if (adPicture.getUrl() != null) {
            view.loadUrl(adPicture.getUrl()!!)
        } else if (adPicture.getFilePath() != null) {
            view.loadFile(adPicture.getFilePath()!!)
        } else {
            view.showPlaceholder()
        }
        view.setIconVisible(adPicture.iconVisible)
        view.setBrowseVisible(adPicture.isBrowseVisible)
    }

    fun handleClick() = view.onClicked()

    interface View2 {

        fun showPlaceholder()
        fun loadUrl(url: String)
        fun loadFile(path: String)
        fun onClicked()
        fun setIconVisible(visible: Boolean)
        fun setBrowseVisible(visible: Boolean)
    }
}
