package com.belrevex.messageBox.models

/**
 * Records where a conversation came from. Defaults are NETWORK and the shared empty conversation.
 */
data class ConversationDelivery internal constructor(
    val source: DataSource = DataSource.NETWORK,
    val conversation: Conversation2 = Conversation2.empty()
) {

    companion object {
        fun fromNetwork(conversation: Conversation2) =
            ConversationDelivery(source = DataSource.NETWORK, conversation = conversation)
        fun fromDisk(conversation: Conversation2) =
            ConversationDelivery(source = DataSource.DISK, conversation = conversation)
    }
}
