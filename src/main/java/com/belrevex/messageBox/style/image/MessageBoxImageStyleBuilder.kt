/*
 * Gathers an image's theme, size and loading and error drawables through setters called in any
 * order, and build copies the current values into a MessageBoxImageStyle.
 */
package com.belrevex.messageBox.style.image

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

/**
 * Each setter replaces the previous value; unset sizes wrap the content and unset drawables are 0.
 */
class MessageBoxImageStyleBuilder {
    @StyleRes
    private var style = 0
    /**
     * Width and height hold either a size given to the setters or this negative LayoutParams
     * constant, so they are not always pixel counts.
     */
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    @DrawableRes
    private var placeholder = 0
    @DrawableRes
    private var errorImage = 0

    fun setStyle(@StyleRes style: Int) {
        this.style = style
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun setPlaceholder(@DrawableRes placeholder: Int) {
        this.placeholder = placeholder
    }

    fun setErrorImage(@DrawableRes errorImage: Int) {
        this.errorImage = errorImage
    }

    fun build() = MessageBoxImageStyle(style, width, height, placeholder, errorImage)
}
