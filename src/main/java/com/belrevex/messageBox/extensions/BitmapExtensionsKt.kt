/*
 * Turns a drawable into a bitmap of a requested size, reusing the drawable's own bitmap where it
 * can.
 */
package com.belrevex.messageBox.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

internal fun Drawable.toBitmap(width: Int = intrinsicWidth,
                               height: Int = intrinsicHeight,
                               config: Bitmap.Config? = null): Bitmap {
    // A BitmapDrawable is reused when no config is requested or its config already matches. At
    // intrinsic size its own bitmap instance is returned; otherwise a filtered scaled bitmap is
    // made.
    if (this is BitmapDrawable && (config == null || this.bitmap.config == config)) {
        return if (width == intrinsicWidth && height == intrinsicHeight) {
            bitmap
        } else Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
    // Drawing needs bounds that match the new bitmap, so the old bounds are saved here and
    // restored after drawing. This leaves the drawable's on-screen bounds unchanged.
    val oldBounds = copyBounds()
    val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    setBounds(oldBounds.left, oldBounds.top, oldBounds.right, oldBounds.bottom)
    return bitmap
}
