package com.belrevex.messageBox.views.presenters

/**
 * Where one cell of the image grid lies in its container, in pixels.
 */
internal data class ImageBounds(val left: Int, val top: Int, val width: Int, val height: Int)
