package com.belrevex.messageBox.adapters

import com.belrevex.messageBox.models.Conversation
import com.belrevex.messageBox.models.Message

/**
 * The message list of the conversation on screen: the conversation first, then its messages.
 */
internal interface MessageView {
    fun setConversation(conversation: Conversation)
    fun setItems(items: List<Message>)
}
