package com.belrevex.messageBox.adapters

/**
 * The screen that starts selection mode when the first conversation is selected.
 */
interface ActionModeOwner {
    fun startSelectionMode()
}
