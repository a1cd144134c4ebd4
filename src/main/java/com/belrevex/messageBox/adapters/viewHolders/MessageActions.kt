package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.Location2

internal interface MessageActions {

    /**
     * This default is a no-op, so only the other three members must be implemented.
     */
    fun showDetails() {}

    fun showMessage(textLayoutLocation: Location2)

    fun hideDetails()

    fun hideMessage(textLayoutLocation: Location2)
}
