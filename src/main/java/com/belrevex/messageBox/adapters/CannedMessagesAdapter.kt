/*
 * Binds a fixed list of canned messages into a RecyclerView. Every row gets a new
 * CannedMessageItemLayout wrapped in a MessageViewHolder, and both the item count and each bound
 * position read from the list taken at construction.
 */
package com.belrevex.messageBox.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.adapters.viewHolders.MessageViewHolder
import com.belrevex.messageBox.layouts.CannedMessageItemLayout
import com.belrevex.messageBox.models.CannedMessageList

internal class CannedMessagesAdapter(cannedMessageList: CannedMessageList) : RecyclerView.Adapter<MessageViewHolder>() {

    private var cannedMessages = cannedMessageList.messages

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
            MessageViewHolder(CannedMessageItemLayout(), parent.context)

    override fun getItemCount(): Int = cannedMessages.size

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bindMessage(cannedMessages[position])
    }
}
