package com.ebay.app.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.ebay.app.postAd.events.PictureAddedEvent
import com.ebay.app.postAd.events.PictureChangedEvent
import com.ebay.core.logging.Logger
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Makes pictures fit for upload: a JPEG copy in the cache whose longer side is at most
 * [MAX_SIDE] pixels. Pictures picked for an ad are optimised one after another on a background
 * thread; each result is posted as a [PictureAddedEvent] (empty path when the picture could not
 * be read) and the end of a batch as a [PictureChangedEvent].
 */
class PictureOptimizer private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** The task optimising the picture at [uri]; without [morePending] it also ends the batch. */
    fun createTask(uri: Uri, morePending: Boolean): Runnable = Runnable {
        val path = try {
            AppContext.getContext().contentResolver.openInputStream(uri)?.use { optimize(it) } ?: ""
        } catch (e: Exception) {
            Logger.error(TAG, "Picture not read: $uri", e)
            ""
        }
        EventBus.getDefault().post(PictureAddedEvent(path))
        if (!morePending) {
            EventBus.getDefault().post(PictureChangedEvent())
        }
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    /** Path of the optimised copy of [file], or "" when it is not a picture. Runs on the caller's thread. */
    fun optimizeForService(file: File): String = try {
        file.inputStream().use { optimize(it) }
    } catch (e: Exception) {
        Logger.error(TAG, "Picture not read: $file", e)
        ""
    }

    private fun optimize(input: InputStream): String {
        val bytes = input.readBytes()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return ""
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2
        }
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return ""
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / longer
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        val out = FileCreator(File(AppContext.getContext().cacheDir, "pictures"), "IMG_", "jpg").createFile()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return out.absolutePath
    }

    companion object {
        private val TAG = Logger.tagFor(PictureOptimizer::class.java)
        private const val MAX_SIDE = 1280
        private const val QUALITY = 80
        private val shared by lazy { PictureOptimizer() }

        @JvmStatic
        fun getInstance(): PictureOptimizer = shared
    }
}
