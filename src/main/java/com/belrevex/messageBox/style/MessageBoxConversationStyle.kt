/*
 * Holds everything used to style one conversation row: text styles for its title, subtitle, latest
 * message and timestamp, the container style, an image style, a packed ARGB overlay colour and a
 * status style.
 */
package com.belrevex.messageBox.style

import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.belrevex.messageBox.style.image.MessageBoxImageStyle

data class MessageBoxConversationStyle(
    @StyleRes val conversationTitle: Int,
    @StyleRes val conversationSubTitle: Int,
    @StyleRes val conversationMostRecentMessage: Int,
    @StyleRes val conversationTimestamp: Int,
    @StyleRes val containerLayout: Int,
    val conversationImage: MessageBoxImageStyle,
    @ColorInt val activationOverlayColor: Int,
    val conversationStatusStyle: MessageBoxConversationStatusStyle)
