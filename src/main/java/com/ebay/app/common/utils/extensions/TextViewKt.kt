/*
 * Changes a TextView's start compound drawable while keeping its top, end and bottom ones.
 */
package com.ebay.app.common.utils.extensions

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * compoundDrawablesRelative is ordered start, top, end, bottom, so indices 1 to 3 carry the other
 * slots over unchanged.
 */
fun TextView.setStartDrawable(drawable: Drawable?) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        drawable,
        getTopDrawable(),
        getEndDrawable(),
        getBottomDrawable()
    )
}

fun TextView.getTopDrawable() = compoundDrawablesRelative[1]

fun TextView.getEndDrawable() = compoundDrawablesRelative[2]

fun TextView.getBottomDrawable() = compoundDrawablesRelative[3]

fun TextView.setStartDrawableId(@DrawableRes id: Int) {
    setStartDrawable(getDrawable(id))
}
