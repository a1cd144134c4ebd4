/*
 * Pairs a conversation with where it came from; fromNetwork and fromDisk set the source, and the
 * defaults give NETWORK with the shared empty conversation.
 */
package com.belrevex.messageBox.models

data class ConversationDelivery internal constructor(
    val source: DataSource = DataSource.NETWORK,
    val conversation: Conversation = Conversation.empty()
) {

    companion object {
        fun fromNetwork(conversation: Conversation) =
            ConversationDelivery(source = DataSource.NETWORK, conversation = conversation)
        fun fromDisk(conversation: Conversation) =
            ConversationDelivery(source = DataSource.DISK, conversation = conversation)
    }
}
