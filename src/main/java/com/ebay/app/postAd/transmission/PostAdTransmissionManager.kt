package com.ebay.app.postAd.transmission

import com.ebay.app.common.models.AdPictureList
import java.util.UUID

/**
 * Keeps the posts that failed and the pictures that failed to upload, under keys that the
 * notifications carry, so a retry or a dismissal can find them again.
 */
class PostAdTransmissionManager private constructor() {

    private val keys = HashMap<PendingPostAd, String>()
    private val failedPosts = HashMap<String, PendingPostAd>()
    private val pendingImages = HashMap<String, Pair<PendingPostAd, AdPictureList>>()

    @Synchronized
    fun getPostKey(pendingPostAd: PendingPostAd): String =
        keys.getOrPut(pendingPostAd) { UUID.randomUUID().toString() }

    @Synchronized
    fun addFailedPost(pendingPostAd: PendingPostAd) {
        failedPosts[getPostKey(pendingPostAd)] = pendingPostAd
    }

    /**
     * Null when no failed post is kept under the key.
     */
    @Synchronized
    fun removePost(key: String): PendingPostAd? = failedPosts.remove(key)

    @Synchronized
    fun addPendingImages(pendingPostAd: PendingPostAd, pictures: AdPictureList) {
        pendingImages[getPostKey(pendingPostAd)] = Pair(pendingPostAd, pictures)
    }

    /**
     * The posted ad kept under the key, with the pictures that failed to upload put back into it;
     * null when none is kept under the key.
     */
    @Synchronized
    fun removePendingImages(key: String): PendingPostAd? = pendingImages.remove(key)?.let { (post, pictures) -> post.apply { ad.pictures.addAll(pictures) } }

    companion object {
        private val instance = PostAdTransmissionManager()

        @JvmStatic
        fun getInstance(): PostAdTransmissionManager = instance
    }
}
