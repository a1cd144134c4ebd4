/*
 * Rebuilds a stored failed multi-image row as a displayable message. The row's identifier, text
 * and sort date go through MultiImageMessageBuilder, marked as sent by ME and FAILED. The result
 * is wrapped, together with the same image URIs, in a SendingMultiImageMessage.
 */
package com.belrevex.messageBox.repositories.failedMessages

import com.belrevex.messageBox.models.FailedMultiImageMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MessageAttachment
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.MultiImageMessage
import com.belrevex.messageBox.models.MultiImageMessageBuilder
import com.belrevex.messageBox.models.SendingMultiImageMessage
import com.belrevex.messageBox.models.State

fun FailedMultiImageMessage.toMessage(): Message = buildImageMessage()

private fun FailedMultiImageMessage.buildImageMessage(): Message {
    val uris = imageUris

    val multiImageMessage: MultiImageMessage = MultiImageMessageBuilder().apply {
        identifier = this@buildImageMessage.identifier
        text = this@buildImageMessage.text
        // Each stored URI becomes one attachment, in order, with the wildcard image MIME type. For
        // example, two URIs give two attachments whose urls are the URIs' toString forms.
        attachments = imageUris.map {
            MessageAttachment(
                url = it.toString(),
                mimeType = "image/*"
            )
        }
        sortByDate = this@buildImageMessage.sortByDate
        sender = MessageSender.ME
        state = State.FAILED
    }.build()
    return SendingMultiImageMessage(uris, multiImageMessage)
}
