/*
 * Mutable builder whose build() copies its values into a MessageBoxMultiImageMessageStyle. The
 * text style and bubble drawable default to 0, the no-resource ID, so only the image style has a
 * library default, built once when the builder is constructed.
 */
package com.belrevex.messageBox.style

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.belrevex.messageBox.R
import com.belrevex.messageBox.style.image.MessageBoxImageStyle
import com.belrevex.messageBox.style.image.MessageBoxImageStyleBuilder

class MessageBoxMultiImageMessageStyleBuilder {
    @StyleRes
    var message: Int = 0
    @DrawableRes
    var messageBubble: Int = 0
    var messageImage: MessageBoxImageStyle = MessageBoxImageStyleBuilder()
            .apply { setStyle(R.style.mb_style_multiImageMessageImage) }
            .build()

    fun build(): MessageBoxMultiImageMessageStyle = MessageBoxMultiImageMessageStyle(
            message,
            messageImage,
            messageBubble)
}
