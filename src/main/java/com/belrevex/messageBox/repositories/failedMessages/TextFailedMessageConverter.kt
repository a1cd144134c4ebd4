/*
 * Turns a stored failed text row back into a conversation message with the same identifier, text
 * and sort date, marked as sent by ME and FAILED.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.models.ConversationMessageBuilder
import com.belrevex.messageBox.models.FailedTextMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State

fun FailedTextMessage.toMessage(): Message = buildTextMessage()

private fun FailedTextMessage.buildTextMessage(): Message = ConversationMessageBuilder().apply {
    setIdentifier(this@buildTextMessage.identifier)
    setText(this@buildTextMessage.text)
    setSortByDate(this@buildTextMessage.sortByDate)
    setSender(MessageSender.ME)
    setState(State.FAILED)
}.build()
