package com.belrevex.messageBox.models

/**
 * Entries are TimestampedMessage, so the list can mix Conversation with other dated items.
 */
data class ConversationListDelivery internal constructor(
    val source: DataSource = DataSource.NETWORK,
    val conversationsList: List<TimestampedMessage> = emptyList()
) {

    companion object {
        fun fromNetwork(conversationsList: List<TimestampedMessage>) =
            ConversationListDelivery(source = DataSource.NETWORK, conversationsList = conversationsList)
        fun fromDisk(conversationsList: List<TimestampedMessage>) =
            ConversationListDelivery(source = DataSource.DISK, conversationsList = conversationsList)
    }
}
