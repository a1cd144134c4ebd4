/*
 * Mutable builder whose properties start at the library's default ad styles. Callers may reassign
 * any of them, then call build() to copy the current values into a MessageBoxAdViewStyle.
 */
package com.belrevex.messageBox.style

import androidx.annotation.StyleRes
import com.belrevex.messageBox.R
import com.belrevex.messageBox.style.image.MessageBoxImageStyle
import com.belrevex.messageBox.style.image.MessageBoxImageStyleBuilder

class MessageBoxAdViewStyleBuilder {
    @StyleRes
    var conversationAdTitle = R.style.mb_style_conversationAdTitle
    @StyleRes
    var conversationAdPrice = R.style.mb_style_conversationAdPrice
    /**
     * The default image style is built once, when the builder is constructed, from the library's
     * ad image style.
     */
    var conversationAdImage: MessageBoxImageStyle = MessageBoxImageStyleBuilder()
            .apply { setStyle(R.style.mb_style_conversationAdImage) }
            .build()

    fun build(): MessageBoxAdViewStyle = MessageBoxAdViewStyle(
            conversationAdTitle,
            conversationAdPrice,
            conversationAdImage)
}
