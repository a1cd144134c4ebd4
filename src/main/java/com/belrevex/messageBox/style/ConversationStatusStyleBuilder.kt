/*
 * Holds the status indicator's style id and custom drawable id, both 0 until set; build copies
 * their current values into a MessageBoxConversationStatusStyle, so later setter calls leave an
 * earlier result unchanged.
 */
package com.belrevex.messageBox.style

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

class ConversationStatusStyleBuilder {
    @StyleRes
    private var indicatorStatusStyle = 0
    @DrawableRes
    private var indicatorStatusCustomDrawable = 0

    fun setIndicatorStatusStyle(@StyleRes style: Int) {
        indicatorStatusStyle = style
    }

    fun setIndicatorStatusCustomDrawable(@DrawableRes drawable: Int) {
        indicatorStatusCustomDrawable = drawable
    }

    fun build() = MessageBoxConversationStatusStyle(indicatorStatusStyle, indicatorStatusCustomDrawable)
}
