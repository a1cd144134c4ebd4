package com.belrevex.messageBox.views

/**
 * The four corners of a rounded view.
 */
enum class Corner {
    TopLeft,
    TopRight,
    BottomRight,
    BottomLeft
}
