/*
 * Mutable builder for conversation-row styling, preset with the library defaults. Callers reassign
 * properties and then call build(), which copies the current values into a
 * MessageBoxConversationStyle. The image and status styles are built eagerly when the builder is
 * constructed, and the overlay colour is computed once from dark gray.
 */
package com.belrevex.messageBox.style

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.belrevex.messageBox.R
import com.belrevex.messageBox.style.image.MessageBoxImageStyle
import com.belrevex.messageBox.style.image.MessageBoxImageStyleBuilder
import org.jetbrains.anko.withAlpha

class MessageBoxConversationStyleBuilder {

    @StyleRes
    var conversationTitle = R.style.mb_style_conversationTitle
    @StyleRes
    var conversationSubTitle = R.style.mb_style_conversationSubTitle
    @StyleRes
    var conversationMostRecentMessage = R.style.mb_style_conversationMostRecentMessage
    @StyleRes
    var conversationTimestamp = R.style.mb_style_conversationTimestamp
    /**
     * Passed to build() as the style's containerLayout, so despite the different name this is the
     * style applied to the row container.
     */
    @StyleRes
    var conversationRowStyle = R.style.mb_style_conversation_row_style
    var conversationImage: MessageBoxImageStyle = MessageBoxImageStyleBuilder()
            .apply { setStyle(R.style.mb_style_conversationImage) }
            .build()
    // dark gray with an alpha of 55
    @ColorInt var activationOverlayColor: Int = Color.DKGRAY.withAlpha(55)
    var conversationStatusStyle: MessageBoxConversationStatusStyle = ConversationStatusStyleBuilder().build()

    fun build(): MessageBoxConversationStyle = MessageBoxConversationStyle(
            conversationTitle,
            conversationSubTitle,
            conversationMostRecentMessage,
            conversationTimestamp,
            conversationRowStyle,
            conversationImage,
            activationOverlayColor,
            conversationStatusStyle)
}
