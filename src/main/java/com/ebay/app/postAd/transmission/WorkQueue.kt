package com.ebay.app.postAd.transmission

import android.app.Service
import com.ebay.app.common.models.AdPicture
import com.ebay.app.common.models.AdPictureList
import com.ebay.app.common.networking.api.DefaultApiErrorHandler
import com.ebay.app.common.networking.api.ResponseErrorMapper
import com.ebay.app.common.utils.ImageUploader
import com.ebay.app.common.utils.PictureOptimizer
import com.ebay.app.myAds.repositories.MyAdsRepository
import com.ebay.core.logging.Logger
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Sends queued posts one at a time on a background thread: it uploads the ad's local pictures,
 * then posts or updates the ad, and reports each step through the notifications. A failed post is
 * kept for a retry; pictures that failed to upload are offered for a retry of their own.
 */
class WorkQueue<T>(
    private val service: T,
    private val notifications: PostNotificationHandler = PostAdNotificationManager(),
    private val transmissionManager: PostAdTransmissionManager = PostAdTransmissionManager.getInstance()
) where T : Service, T : WorkQueue.WorkQueueListener {

    interface WorkQueueListener {
        fun onWorkQueueEmpty()
        fun setWakeLockHeld(held: Boolean)
    }

    private var executor: ExecutorService? = null
    private val queued = AtomicInteger(0)

    fun start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
    }

    fun stop() {
        executor?.shutdownNow()
        executor = null
    }

    fun enqueue(pendingPostAd: PendingPostAd) {
        pendingPostAd.notificationOffset = notifications.nextNotificationOffset()
        submit { send(pendingPostAd) }
    }

    /**
     * With pictures, the pictures that failed to upload for the post under [key] are sent again
     * and the posted ad updated; without, the failed post under [key] is sent again. Nothing is
     * kept under an unknown key.
     */
    fun enqueueFailedPost(key: String, failedPostImages: AdPictureList?) {
        val pendingPostAd = if (failedPostImages != null) transmissionManager.removePendingImages(key) else transmissionManager.removePost(key)
        if (pendingPostAd != null) {
            submit { send(pendingPostAd) }
        } else if (queued.get() == 0) {
            service.onWorkQueueEmpty()
        }
    }

    private fun submit(work: () -> Unit) {
        start()
        queued.incrementAndGet()
        executor?.execute {
            service.setWakeLockHeld(true)
            try {
                work()
            } catch (e: Exception) {
                Logger.error(TAG, "Post failed", e)
            } finally {
                if (queued.decrementAndGet() == 0) {
                    service.setWakeLockHeld(false)
                    service.onWorkQueueEmpty()
                }
            }
        }
    }

    private fun send(pendingPostAd: PendingPostAd) {
        val failedImages = uploadPictures(pendingPostAd)
        try {
            val response = PostAdRequestFactory().createPostAdCall(pendingPostAd).execute()
            val postedAd = response.body()
            if (response.isSuccessful && postedAd != null) {
                val posted = PendingPostAd(postedAd).apply { notificationOffset = pendingPostAd.notificationOffset }
                MyAdsRepository.getInstance().onAdPosted(postedAd)
                notifications.showCompleted(posted, null)
                if (failedImages.isNotEmpty()) {
                    transmissionManager.addPendingImages(posted, failedImages)
                    notifications.showImageRetry(posted, failedImages, postedAd, service)
                }
            } else {
                fail(pendingPostAd, failedImages, ResponseErrorMapper().parseError(response))
            }
        } catch (e: Exception) {
            fail(pendingPostAd, failedImages, DefaultApiErrorHandler().toApiError(e))
        }
    }

    /** The pictures that failed to upload go back into the kept post, so that its retry uploads them again. */
    private fun fail(pendingPostAd: PendingPostAd, failedImages: AdPictureList, error: com.ebay.app.common.networking.api.result.ApiErrorResult) {
        pendingPostAd.ad.pictures.addAll(failedImages)
        transmissionManager.addFailedPost(pendingPostAd)
        notifications.showError(pendingPostAd, error)
    }

    /**
     * Replaces each local picture of the ad by its uploaded copy; returns the pictures whose
     * upload failed, which stay out of the ad that is sent.
     */
    private fun uploadPictures(pendingPostAd: PendingPostAd): AdPictureList {
        val ad = pendingPostAd.ad
        val pictures = ad.pictures ?: AdPictureList()
        val local = pictures.filter { !it.localPath.isNullOrEmpty() }
        val failed = AdPictureList()
        val result = AdPictureList()
        var uploaded = 0
        for (picture in pictures) {
            if (picture.localPath.isNullOrEmpty()) {
                result.add(picture)
                continue
            }
            notifications.showProgress(pendingPostAd, service, uploaded, local.size, false)
            val url = upload(picture.localPath)
            if (url != null) {
                result.add(AdPicture(url, url, url, url))
            } else {
                failed.add(picture)
            }
            uploaded++
        }
        if (local.isNotEmpty()) {
            notifications.showProgress(pendingPostAd, service, local.size, local.size, true)
        }
        ad.pictures = result
        return failed
    }

    private fun upload(path: String): String? {
        val optimizedPath = PictureOptimizer.getInstance().optimizeForService(File(path))
        if (optimizedPath.isEmpty()) return null
        var url: String? = null
        val done = CountDownLatch(1)
        ImageUploader().upload(File(optimizedPath), object : ImageUploader.ImageUploadCallback {
            override fun onImageUploadSuccess(imageUrl: String) {
                url = imageUrl
                done.countDown()
            }

            override fun onImageUploadFailure() {
                done.countDown()
            }
        })
        done.await()
        return url
    }

    companion object {
        private val TAG = Logger.tagFor(WorkQueue::class.java)
    }
}
