/*
 * Rebuilds a stored failed image record into a SendingImageMessage whose inner message keeps the
 * record's identifier, text and sort date, with sender ME and state FAILED.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.models.ConversationMessageBuilder
import com.belrevex.messageBox.models.FailedImageMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.State

internal fun toMessage(message: FailedImageMessage): Message {
    return buildMessage(message)
}

private fun buildMessage(message: FailedImageMessage): Message {
    val uri = message.uri
    // The uri sits on the outer SendingImageMessage and the other fields on the built
    // ConversationMessage.
    return SendingImageMessage(uri, ConversationMessageBuilder().apply {
        setIdentifier(message.identifier)
        setText(message.text)
        setSortByDate(message.sortByDate)
        setSender(MessageSender.ME)
        setState(State.FAILED)
    }.build())
}
