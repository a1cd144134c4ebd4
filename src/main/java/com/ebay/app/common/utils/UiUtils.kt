package com.ebay.app.common.utils

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object UiUtils {

    /** A copy of the drawable tinted with the colour; the shared drawable keeps its own colour. */
    @JvmStatic
    fun tintDrawable(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable {
        val context = AppContext.getContext()
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)!!.mutate())
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes))
        return drawable
    }
}
