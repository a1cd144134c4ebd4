package com.belrevex.messageBox.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.belrevex.messageBox.ImageCompressionConfig
import com.belrevex.messageBox.MessageBox
import java.io.FileOutputStream
import java.io.IOException

/**
 * Shrinks a picked image so its longest side is at most the configured dimension and writes it
 * as a JPEG of the configured quality to a new file in the image cache directory.
 */
class ImageCompressor(
    private val context: Context = MessageBox.instance.provider.application,
    private val imageCompressionConfig: ImageCompressionConfig = MessageBox.instance.provider.config.imageCompressionConfig,
    private val imageHelper: ImageHelper = ImageHelper.instance
) {

    companion object {
        private val lazyInstance = lazy { ImageCompressor() }
        fun getInstance() = lazyInstance.value
    }

    /**
     * Returns the uri of the compressed copy. Blocks, so call it off the main thread.
     */
    @Throws(IOException::class)
    fun compressImage(uri: Uri): Uri {
        val longest = imageCompressionConfig.imageLongestDimension
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= longest) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val decoded = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IOException("Cannot decode image $uri")
        val scale = longest.toFloat() / maxOf(decoded.width, decoded.height)
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else {
            decoded
        }
        val file = imageHelper.createImageFile()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, imageCompressionConfig.imageQuality, it) }
        return Uri.fromFile(file)
    }
}
