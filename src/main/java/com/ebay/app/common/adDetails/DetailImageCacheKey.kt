/*
 * A cache key for ad detail images.
 */
package com.ebay.app.common.adDetails

import android.graphics.Rect

class DetailImageCacheKey(
        private val adId: String,
        val imageUrl: String = "",
        private val width: Int = 0,
        private val height: Int = 0,
        val dimensions: Rect = Rect(0, 0, width, height)
) {
    /**
     * Only adId is compared, so keys for the same ad with a different URL or size are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DetailImageCacheKey

        if (adId != other.adId) return false

        return true
    }

    /**
     * The hash uses adId only, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return adId.hashCode()
    }


    override fun toString(): String {
        return "DetailImageCacheKey(adId=$adId, imageUrl=$imageUrl, width=$width, height=$height, dimensions=$dimensions)"
    }
}
