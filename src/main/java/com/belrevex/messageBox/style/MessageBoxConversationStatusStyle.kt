package com.belrevex.messageBox.style

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

/**
 * Style of the status indicator of a conversation row (unread count, replied, flagged); a custom
 * drawable of 0 keeps the style's own background.
 */
data class MessageBoxConversationStatusStyle(
    @StyleRes val indicatorStatusStyle: Int,
    @DrawableRes val indicatorStatusCustomDrawable: Int
)
