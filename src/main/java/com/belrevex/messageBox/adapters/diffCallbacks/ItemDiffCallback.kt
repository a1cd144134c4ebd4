/*
 * Tells DiffUtil how to match TimestampedMessage items across updates: conversations match by
 * conversation identifier, everything else by equality.
 */
package com.belrevex.messageBox.adapters.diffCallbacks

import androidx.recyclerview.widget.DiffUtil
import com.belrevex.messageBox.models.ConversationViewModel
import com.belrevex.messageBox.models.TimestampedMessage

class ItemDiffCallback : DiffUtil.ItemCallback<TimestampedMessage>() {

    /**
     * Matching by identifier keeps an updated conversation in its row, so its new fields become a
     * change rather than a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItem: TimestampedMessage, newItem: TimestampedMessage) =
        if (oldItem is ConversationViewModel && newItem is ConversationViewModel) {
            oldItem.conversation.identifier == newItem.conversation.identifier
        } else {
            oldItem == newItem
        }

    override fun areContentsTheSame(oldItem: TimestampedMessage, newItem: TimestampedMessage): Boolean =
        oldItem == newItem
}
