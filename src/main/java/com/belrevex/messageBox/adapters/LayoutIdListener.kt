package com.belrevex.messageBox.adapters

/**
 * Told the view type the host's ViewHolderFactory gave an item (null when it has none); an adapter
 * that needs it overrides the call.
 */
interface LayoutIdListener {
    fun onLayoutIdChanged(layoutId: Int?) {}
}
