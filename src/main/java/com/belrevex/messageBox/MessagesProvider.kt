package com.belrevex.messageBox

import com.belrevex.messageBox.models.ConversationDescriptor
import com.belrevex.messageBox.models.Message
import io.reactivex.Single

/**
 * The messages provider for loading messages.
 */
interface MessagesProvider {

    /**
     * Returns the list of messages inside a conversation.
     *
     * @return A [Single] that emits the list of messages.
     */
    fun loadMessages(conversationDescriptor: ConversationDescriptor): Single<List<Message>>
}
