package com.ebay.app.postAd.models

/**
 * A tile of the post form's photo grid: a picture (remote [uri] or local [path]), the add tile
 * ([addPicture], shows the add icon) or the extra tile of an even grid ([addPlaceholder], shows
 * the browse icon).
 */
data class AdPicture2(
    val uri: String? = null,
    val path: String? = null,
    val addPicture: Boolean = false,
    val addPlaceholder: Boolean = false
) {
    fun getUrl(): String? = uri

    fun getFilePath(): String? = path

    val iconVisible: Boolean
        get() = addPicture

    val isBrowseVisible: Boolean
        get() = addPlaceholder
}
