/*
 * Wraps a ConversationMessage with its conversation id, user and a string timeStamp; sortByDate is
 * read from the wrapped message.
 */
package com.belrevex.messageBox.models

import java.util.Date

data class ConversationMessageViewModel internal constructor(
    val conversationId: String,
    val message: ConversationMessage,
    val conversationUser: ConversationUser,
    val timeStamp: String
) : Message {
    override val sortByDate: Date
        get() = message.sortByDate
}
