/*
 * Holds the text style resources for an ad's title and price, plus the style for its image.
 */
package com.belrevex.messageBox.style

import androidx.annotation.StyleRes
import com.belrevex.messageBox.style.image.MessageBoxImageStyle

data class MessageBoxAdViewStyle(
    @StyleRes val conversationAdTitle: Int,
    @StyleRes val conversationAdPrice: Int,
    val conversationAdImage: MessageBoxImageStyle)
