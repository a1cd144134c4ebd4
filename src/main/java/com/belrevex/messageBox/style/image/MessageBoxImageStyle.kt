package com.belrevex.messageBox.style.image

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

/**
 * Style of an image in the messages UI: the view's theme (size and look come from it), its size
 * and the drawables shown while loading and when loading fails (0 = none).
 */
data class MessageBoxImageStyle(
    @StyleRes val theme: Int,
    val width: Int,
    val height: Int,
    @DrawableRes val placeholderDrawable: Int,
    @DrawableRes val errorDrawable: Int
)
