/*
 * Small View extensions that read resources through the view's context and change its layout,
 * parent or visibility.
 */
package com.ebay.app.common.utils.extensions

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Replaces the view's layout params with plain WRAP_CONTENT ones, so earlier params such as
 * margins are lost, then measures within the screen size.
 */
fun View.getHeightWhenWrappedContent(): Int {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    val horizontalMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        resources.displayMetrics.widthPixels,
        View.MeasureSpec.AT_MOST
    )
    val verticalMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        resources.displayMetrics.heightPixels,
        View.MeasureSpec.AT_MOST
    )
    measure(
        horizontalMeasureSpec,
        verticalMeasureSpec
    )
    return measuredHeight
}

fun View.removeFromExistingParent() {
    // Does nothing when the view has no parent or its parent isn't a ViewGroup.
    parent?.let {
        (it as? ViewGroup)?.removeView(this)
    }
}

fun View.getColor(@ColorRes color: Int) = ContextCompat.getColor(context, color)

fun View.getDrawable(@DrawableRes drawable: Int) = ContextCompat.getDrawable(context, drawable)

/**
 * Truncates the pixel size, so 10.7 becomes 10.
 */
fun View.getDimen(@DimenRes dimen: Int) = resources.getDimension(dimen).toInt()

fun View.changeVisibility(visible: Boolean) {
    // Hiding uses GONE, so the view also gives up its layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Scales by display density: 8f at density 2.0 gives 16f.
 */
fun View.dip(size: Float): Float = size * resources.displayMetrics.density
