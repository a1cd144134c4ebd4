package com.ebay.app.common.utils

/**
 * Points a picture URL of the image service at the smallest stored size that still covers the
 * size asked for. The service names the size in the URL's "$_<key>." part (see
 * GalleryPagerAdapter.stripUrlKey); a URL without that part is returned as it is.
 */
class EbayImageUrlOptimizer {

    fun optimize(url: String?, width: Int, height: Int): String? {
        if (url == null || !SIZE_KEY.containsMatchIn(url)) {
            return url
        }
        val longest = maxOf(width, height)
        val key = SIZES.firstOrNull { it.second >= longest }?.first ?: SIZES.last().first
        return url.replace(SIZE_KEY, "\\\$_$key.")
    }

    companion object {
        private val SIZE_KEY = Regex("\\\$_\\d+\\.")

        /** The service's size keys with the longer side, in pixels, of the picture each gives. */
        private val SIZES = listOf(14 to 64, 12 to 300, 1 to 400, 35 to 500, 57 to 1600)
    }
}
