package com.belrevex.messageBox.models

/**
 * Who wrote a message: the current user or the other party of the conversation.
 */
enum class MessageSender {
    ME,
    COUNTER_PARTY
}
