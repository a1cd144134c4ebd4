/*
 * Classifies messages through extension properties, each delegating to a private when over the
 * concrete message types. Sending wrappers are judged by the message they wrap, and any type not
 * listed falls to a default: not sent, no id and not pending.
 */
package com.belrevex.messageBox.repositories

import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.Message
import com.belrevex.messageBox.models.MultiImageMessage
import com.belrevex.messageBox.models.SendingImageMessage
import com.belrevex.messageBox.models.SendingMultiImageMessage
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.models.UploadingImageMessage
import com.belrevex.messageBox.models.UploadingMultiImageMessage

internal val Message.isSent: Boolean
    get() = isSentMessage(this)
internal val Message.getId: String?
    get() = extractId(this)
internal val Message.isPending: Boolean
    get() = isPendingState(this)

private fun isSentMessage(message: Message): Boolean {
    // A SENT message reports true here and false from isPendingState, since the two test different
    // State values.
    return when (message) {
        is SendingImageMessage -> message.message.state == State.SENT
        is SendingMultiImageMessage -> message.message.state == State.SENT
        is MultiImageMessage -> message.state == State.SENT
        is ConversationMessage -> message.state == State.SENT
        else -> false
    }
}

private fun extractId(message: Message): String? {
    return when (message) {
        is ConversationMessage -> message.identifier
        is MultiImageMessage -> message.identifier
        is SendingImageMessage -> message.message.identifier
        is SendingMultiImageMessage -> message.message.identifier
        else -> null
    }
}

/**
 * Uploading messages count as pending whatever their state; the other matched types compare their
 * own or their wrapped state with PENDING.
 */
private fun isPendingState(message: Message): Boolean {
    return when (message) {
        is UploadingImageMessage,
        is UploadingMultiImageMessage -> true
        is SendingImageMessage -> message.message.state == State.PENDING
        is SendingMultiImageMessage -> message.message.state == State.PENDING
        is MultiImageMessage -> message.state == State.PENDING
        is ConversationMessage -> message.state == State.PENDING
        else -> false
    }
}
