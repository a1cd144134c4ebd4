/*
 * Callback for a change in selection by item id and for an updated list of timestamped messages.
 */
package com.belrevex.messageBox.adapters

import com.belrevex.messageBox.models.TimestampedMessage

interface MessageListener {
    fun onSelectionChanged(item: String)
    fun onItemsUpdated(items: List<TimestampedMessage>)
}
