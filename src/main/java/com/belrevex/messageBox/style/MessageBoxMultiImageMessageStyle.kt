/*
 * Holds the text style, image style and bubble drawable for a message that shows several images.
 */
package com.belrevex.messageBox.style

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.belrevex.messageBox.style.image.MessageBoxImageStyle

data class MessageBoxMultiImageMessageStyle(
    @StyleRes val message: Int,
    val messageImage: MessageBoxImageStyle,
    @DrawableRes val messageBubble: Int)
