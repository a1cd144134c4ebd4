/*
 * Actions for showing or hiding a message's details and its text at a location; showDetails does
 * nothing by default.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.Location

internal interface MessageActions {

    fun showDetails() {}

    fun showMessage(textLayoutLocation: Location)

    fun hideDetails()

    fun hideMessage(textLayoutLocation: Location)
}
