/*
 * Glide transformation that center-crops an image to the requested size and masks it with an
 * overlay drawable, so the image shows only where the overlay is drawn.
 */
package com.belrevex.messageBox.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class OverlayTransformation(private val overlay: Drawable?) : BitmapTransformation() {

    companion object {
        // Draws the bitmap only where the overlay has already been drawn
        private val overlayPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The crop can return toTransform unchanged, and only a new intermediate bitmap is
        // returned to the pool below.
        val bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        // The overlay is stretched to the full output size and drawn first, so its pixels become
        // the destination for SRC_IN.
        overlay?.setBounds(0, 0, outWidth, outHeight)
        overlay?.draw(canvas)
        canvas.drawBitmap(bitmap, 0f, 0f, overlayPaint)

        if (bitmap != toTransform) {
            pool.put(bitmap)
        }

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
